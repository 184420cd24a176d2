/*
 * Drives the feed side of the app: searching, adding a hit with its poster, the timed refresh of
 * stored shows, the parser's date handling and its reading of search XML. Each test writes its own
 * feed lines and serves them with FeedStub, then opens screens or calls the parser; background
 * tasks run in place, so settle is enough for results to show.
 */
package com.obrolio.serieswatchdog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.obrolio.serieswatchdog.data.SearchResult;
import com.obrolio.serieswatchdog.data.Show;
import com.obrolio.serieswatchdog.data.TvRageParser;
import com.obrolio.serieswatchdog.db.ShowDatabase;
import com.obrolio.tvshowtracker.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubs.FeedStub;

public class FeedTest extends AppHarness {

    /**
     * Set by serve and stopped after each test, so no test reads another's lines.
     */
    private FeedStub feed;

    private void serve(String... lines) throws IOException {
        Path data = Files.createTempFile("shows", ".txt");
        Files.write(data, Arrays.asList(lines));
        feed = FeedStub.start(data);
    }

    @After
    public void stopFeed() {
        // The XML parsing test never calls serve, so feed may be null here.
        if (feed != null) {
            feed.stop();
        }
    }

    private static String day(int fromToday) {
        // ISO yyyy-MM-dd text of today plus the offset, the date form the feed lines use.
        return LocalDate.now().plusDays(fromToday).toString();
    }

    private static Intent searchFor(String query) {
        // The search text travels in the standard query extra, as a system search would send it.
        return new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query);
    }

    private static void clickHit(NewShowActivity activity, int position) {
        ListView hits = (ListView) activity.findViewById(R.id.listViewShow);
        // Builds the row view and clicks it, so the list's item click listener runs as on a tap.
        hits.performItemClick(hits.getAdapter().getView(position, null, hits), position, 0);
    }

    private static ListView showList(android.app.Activity activity) {
        return (ListView) activity.findViewById(android.R.id.list);
    }

    @Test
    public void searchListsTheHitsOrSaysNoneWasFound() throws Exception {
        serve("show|1|Harbor Lights|2019|Returning Series|21:00|yes",
                "episode|1|1|2019-09-02|Pilot", "episode|1|2|2020-09-02|Fog",
                "show|2|The Quiet Orchard|2015|Ended|20:00|no");
        // Mixed case and a trailing space must still match only Harbor Lights.
        ActivityController<NewShowActivity> controller =
                Robolectric.buildActivity(NewShowActivity.class, searchFor("harbor LIGHTS ")).setup();
        settle();
        NewShowActivity activity = controller.get();
        ListView hits = (ListView) activity.findViewById(R.id.listViewShow);
        assertEquals(Collections.singletonList("Harbor Lights|Year: 2019 - Seasons: 2"), rows(hits));

        // A second search reaches the same activity; with no hit, its empty view shows the text
        // below.
        controller.newIntent(searchFor("nothing like it"));
        settle();
        assertEquals("Found no series...",
                ((TextView) activity.findViewById(R.id.empty_list_view)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void clickingAHitStoresTheShowWithSeasonsAndPosterOnceAndListsIt() throws Exception {
        // Two season-1 episodes lie in the past and one season-2 episode five days ahead; the
        // second show's poster field is not a picture.
        serve("show|7|Harbor Lights|2019|Returning Series|21:00|yes",
                "episode|7|1|" + day(-30) + "|Pilot", "episode|7|1|" + day(-23) + "|Tide",
                "episode|7|2|" + day(5) + "|Return",
                "show|8|Blank Poster|2020|Ended|21:00|no picture");
        // The list is opened first so the check below can see it reload when the show is stored.
        TvShowsActivity launcher = launch(TvShowsActivity.class, new Intent());
        NewShowActivity search = launch(NewShowActivity.class, searchFor("harbor"));

        clickHit(search, 0);
        settle();

        assertEquals("Harbor Lights added...", ShadowToast.getTextOfLatestToast());
        Show stored = new ShowDatabase(context).getShow(7);
        assertEquals(2, stored.getEpisodes().get(1));
        assertEquals(1, stored.getEpisodes().get(2));
        assertEquals("7.jpg", stored.getImage());
        assertTrue(context.getFileStreamPath("7.jpg").length() > 0);
        // A new show starts at S1xE1 and its next episode is the one five days ahead.
        List<String> expected = Collections.singletonList("Harbor Lights|current:S1xE1|next:02x01");
        assertEquals(expected, rows(showList(launcher)));
        assertEquals(expected, rows(showList(follow(search))));

        // A second click on the same hit must not store the show again.
        clickHit(search, 0);
        settle();
        assertEquals("Harbor Lights already added...", ShadowToast.getTextOfLatestToast());

        // a poster that is no picture leaves the show without one
        clickHit(launch(NewShowActivity.class, searchFor("blank")), 0);
        settle();
        assertEquals("Blank Poster added...", ShadowToast.getTextOfLatestToast());
        assertEquals("noImage", new ShowDatabase(context).getShow(8).getImage());
    }

    @Test
    public void openingTheListAfterSixHoursRefreshesTheRunningShowsThatAreDue() throws Exception {
        // Show 21 is stored as New Series with a next date 53 days past; show 22's next date is
        // tomorrow; show 23 has ended, though its feed lists a future episode.
        serve("show|21|Due Show|2020|Returning Series|21:00|no",
                "episode|21|1|" + day(-60) + "|A", "episode|21|1|" + day(-53) + "|B",
                "episode|21|2|" + day(-1) + "|C", "episode|21|2|" + day(2) + "|D",
                "show|22|Later Show|2020|Returning Series|21:00|no",
                "episode|22|1|" + day(-9) + "|E", "episode|22|2|" + day(3) + "|F",
                "show|23|Ended Show|2010|Ended|21:00|no",
                "episode|23|1|2010-01-01|G", "episode|23|2|" + day(1) + "|H");
        ShowDatabase database = new ShowDatabase(context);
        database.addShow(show(21, "Due Show", "New Series", "01x02", millis(-53), 2));
        database.addShow(show(22, "Later Show", "Returning Series", "01x09", millis(1), 1));
        database.addShow(show(23, "Ended Show", "Ended", "end", "end", 1));
        // Six hours and one second ago, so the list finds the last refresh too old.
        context.getSharedPreferences("showtracker", Context.MODE_PRIVATE).edit()
                .putLong("updatetime", System.currentTimeMillis() - 6 * 3600 * 1000 - 1000).commit();

        launch(TvShowsActivity.class, new Intent());

        assertEquals("Updated all series", ShadowToast.getTextOfLatestToast());
        Show due = database.getShow(21);
        // The first episode still ahead, in two days, becomes the next one, with its title and
        // weekday.
        assertEquals("02x02", due.getNextEpisode());
        assertEquals("D", due.getTitle());
        assertEquals(ShowDatabase.formatDate(millis(2)), due.getNextAirDate());
        assertEquals(LocalDate.now().plusDays(2).getDayOfWeek().getValue(), due.getAirDay());
        assertEquals("Returning Series", due.getStatus());
        assertEquals(2, due.getEpisodes().get(2));
        // Shows 22 and 23 keep their stored data: one is not due yet, the other has ended.
        assertEquals("01x09", database.getShow(22).getNextEpisode());
        assertEquals(1, database.getShow(22).getEpisodes().size());
        assertEquals(1, database.getShow(23).getEpisodes().size());
    }

    @Test
    public void aRefreshStillEndsWhenTheListIsTurnedWhileItRuns() throws Exception {
        serve("show|24|Due Show|2020|Returning Series|21:00|no", "episode|24|1|" + day(2) + "|A");
        new ShowDatabase(context)
                .addShow(show(24, "Due Show", "New Series", "01x01", millis(-5), 1));
        // Zero makes the last refresh look long past, so opening the list starts one.
        context.getSharedPreferences("showtracker", Context.MODE_PRIVATE).edit()
                .putLong("updatetime", 0).commit();
        // The refresh task is held so the activity can be re-created while it is pending.
        holdTasks();
        ActivityController<TvShowsActivity> list =
                Robolectric.buildActivity(TvShowsActivity.class, new Intent()).setup();

        list.recreate();
        runHeldTasks();

        // The held task still finishes and stores the new status after the activity it started
        // from was re-created.
        assertEquals("Updated all series", ShadowToast.getTextOfLatestToast());
        assertEquals("Returning Series", new ShowDatabase(context).getShow(24).getStatus());
    }

    @Test
    public void nextAirDatesKeepTheirKnownPartsAndNoNextEpisodeGivesEnd() throws Exception {
        int year = LocalDate.now().getYear() + 1;
        serve("show|31|Month Known|2020|Returning Series|21:00|no", "episode|31|1|" + year + "-03-00|A",
                "show|32|Year Known|2020|Returning Series|21:00|no", "episode|32|1|" + year + "-00-00|B",
                "show|33|Dated|2020|Returning Series|21:00|no", "episode|33|1|" + day(4) + "|C",
                "show|34|Over|2000|Ended|21:00|no", "episode|34|1|2001-01-01|D");

        Show monthKnown = TvRageParser.fetchShow(31);
        // With only month and year known, the date is kept as MM-yyyy and the air day is 0.
        assertEquals("03-" + year, monthKnown.getNextAirDate());
        assertEquals(0, monthKnown.getAirDay());
        assertEquals(String.valueOf(year), TvRageParser.fetchShow(32).getNextAirDate());
        Show dated = TvRageParser.fetchShow(33);
        // A full date becomes local midnight in milliseconds, and the air day its ISO weekday,
        // Monday 1 to Sunday 7.
        assertEquals(millis(4), dated.getNextAirDate());
        assertEquals(LocalDate.now().plusDays(4).getDayOfWeek().getValue(), dated.getAirDay());
        Show over = TvRageParser.fetchShow(34);
        // A show whose only episode is past gets end in the three next-episode fields, while its
        // status stays as served.
        assertEquals(Arrays.asList("end", "end", "end", "Ended"),
                Arrays.asList(over.getNextEpisode(), over.getNextAirDate(), over.getTitle(),
                        over.getStatus()));
    }

    @Test
    public void aSearchHitMissingAFieldKeepsThatFieldsLabel() throws Exception {
        // The hit lacks a started element, so the info line keeps that label where a year would
        // stand.
        String xml = "<Results><show><showid>5</showid><name>Solo</name><seasons>2</seasons></show>"
                + "</Results>";
        List<?> hits = TvRageParser.parseSearchResults(
                new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        SearchResult hit = (SearchResult) hits.get(0);
        assertEquals(Arrays.asList("Solo", "started - Seasons: 2", "5"),
                Arrays.asList(hit.getName(), hit.getInfo(), hit.getSid()));
    }
}
