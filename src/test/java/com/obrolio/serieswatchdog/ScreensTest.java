/*
 * Drives the list, detail and upcoming screens from shows written straight into the database with
 * AppHarness.show, with no feed. Screens open through launch or follow, and their texts are read
 * back in layout order, so expected lists follow what each screen shows top to bottom.
 */
package com.obrolio.serieswatchdog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.android.internal.view.menu.ActionMenuItemView;
import com.obrolio.serieswatchdog.data.Show;
import com.obrolio.serieswatchdog.db.DatabaseHelper;
import com.obrolio.serieswatchdog.db.ShowDatabase;
import com.obrolio.tvshowtracker.R;

import java.io.OutputStream;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ScreensTest extends AppHarness {

    private static String date(int fromToday) {
        // Matches the screens' date text: short weekday, then day, month and year, in the default
        // locale.
        return LocalDate.now().plusDays(fromToday).format(DateTimeFormatter.ofPattern("EEE-dd-MM-yyyy"));
    }

    private Activity openDetail(int id) throws Exception {
        // The detail screen reads the show id from the extra under the fragment's key.
        return launch(DetailActivity.class, new Intent().putExtra(DetailFragment.showIdKey, id));
    }

    private static List<String> detailTexts(Activity detail) {
        // Only the fragment's texts are compared, leaving out the action bar.
        return texts(detail.findViewById(R.id.fragment_container));
    }

    /**
     * The menu items that the action bar shows below the view.
     */
    private static void collectActions(View view, Map<Integer, MenuItem> actions) {
        // Each item shown as a view on the bar is keyed by its id; other views are searched
        // through their children.
        if (view instanceof ActionMenuItemView) {
            MenuItem item = ((ActionMenuItemView) view).getItemData();
            actions.put(item.getItemId(), item);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectActions(((ViewGroup) view).getChildAt(i), actions);
            }
        }
    }

    @Test
    public void clickingAShowOpensItsDetailWithNextEpisodeAndPoster() throws Exception {
        ShowDatabase database = new ShowDatabase(context);
        // Three seasons of 6, 6 and 9 episodes, next episode 3x07 two days ahead.
        Show show = show(4, "Harbor Lights", "Returning Series", "3x07", millis(2), 6, 6, 9);
        show.setImage("4.jpg");
        database.addShow(show);
        // A real 6-by-9 JPEG is written so the detail screen has a poster to decode.
        try (OutputStream out = context.openFileOutput("4.jpg", 0)) {
            Bitmap.createBitmap(6, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        TvShowsActivity list = launch(TvShowsActivity.class, new Intent());
        ListView rows = (ListView) list.findViewById(android.R.id.list);

        // The row id passed is the show id, 4.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 4);
        Activity detail = follow(list);

        // 3x07 is shown as Season 3 Episode 07, the date with the air time after it, and the title
        // in quotes.
        assertEquals(Arrays.asList("Harbor Lights", "S1xE1", "Returning Series", "Season 3 Episode 07",
                date(2) + " at 21:00", "\"Title of 3x07\"", "Delete"), detailTexts(detail));
        assertNotNull(((ImageView) detail.findViewById(R.id.imageShow)).getDrawable());
    }

    @Test
    public void withoutNextEpisodeARunningShowSaysTbaAndAnotherHasEnded() throws Exception {
        ShowDatabase database = new ShowDatabase(context);
        // Both lack a next episode; the status alone chooses between TBA and the ended text.
        database.addShow(show(5, "Coming Back", "Returning Series", "end", "end", 3));
        database.addShow(show(6, "All Done", "Canceled/Ended", "end", "end", 3));

        assertEquals(Arrays.asList("Coming Back", "S1xE1", "Returning Series", "TBA", "Delete"),
                detailTexts(openDetail(5)));
        assertEquals(Arrays.asList("All Done", "S1xE1", "Canceled/Ended", "The series has ended",
                "Delete"), detailTexts(openDetail(6)));
    }

    @Test
    public void stepButtonsStepAcrossSeasonsWrapAndStoreAtOnce() throws Exception {
        ShowDatabase database = new ShowDatabase(context);
        // Seasons of 2 and 3 episodes; the detail starts at S1xE1.
        database.addShow(show(8, "Two Seasons", "Ended", "end", "end", 2, 3));
        Activity detail = openDetail(8);
        TextView current = (TextView) detail.findViewById(R.id.textCurrent);
        StringBuilder seen = new StringBuilder();
        // Minus from S1xE1 wraps to S2xE3, plus wraps back to S1xE1, then to S1xE2, across to
        // S2xE1 after season 1's two episodes, and minus returns to S1xE2.
        for (int button : new int[] {R.id.buttonMinus, R.id.buttonPlus, R.id.buttonPlus,
                R.id.buttonPlus, R.id.buttonMinus}) {
            detail.findViewById(button).performClick();
            seen.append(current.getText()).append(' ');
        }
        assertEquals("S2xE3 S1xE1 S1xE2 S2xE1 S1xE2 ", seen.toString());
        // The position is stored at each click, with no separate save.
        assertEquals(1, database.getShow(8).getCurSeason());
        assertEquals(2, database.getShow(8).getCurEpisode());

        // With no seasons, the position reads S0xE0 and both step buttons are disabled.
        database.addShow(show(9, "No Seasons", "Ended", "end", "end"));
        Activity empty = openDetail(9);
        assertEquals("S0xE0", ((TextView) empty.findViewById(R.id.textCurrent)).getText().toString());
        assertFalse(empty.findViewById(R.id.buttonMinus).isEnabled());
        assertFalse(empty.findViewById(R.id.buttonPlus).isEnabled());
    }

    @Test
    public void deleteRemovesTheShowWithItsSeasonsAndReturnsToTheList() throws Exception {
        ShowDatabase database = new ShowDatabase(context);
        database.addShow(show(10, "Keep Me", "Ended", "end", "end", 2));
        database.addShow(show(11, "Drop Me", "Ended", "end", "end", 2, 2));
        Activity detail = openDetail(11);

        detail.findViewById(R.id.buttonDeleteShow).performClick();

        assertFalse(database.isShowAdded(11));
        // The season table is queried directly to check that the show's rows went too.
        try (Cursor seasons = new DatabaseHelper(context).getReadableDatabase()
                .rawQuery("select count(*) from season where s_id = ?", new String[] {"11"})) {
            seasons.moveToFirst();
            assertEquals(0, seasons.getInt(0));
        }
        // Deleting starts the list, where only the other show remains.
        Activity list = follow(detail);
        assertEquals(Collections.singletonList("Keep Me|current:S1xE1"),
                rows((ListView) list.findViewById(android.R.id.list)));
    }

    @Test
    public void upcomingListsTheShowsOfTheNextDaysOrSaysThereAreNone() throws Exception {
        TvShowsActivity list = launch(TvShowsActivity.class, new Intent());
        // The upcoming item must exist and be clicked on an empty database first.
        assertTrue(shadowOf(list).clickMenuItem(R.id.upcoming));
        Activity none = follow(list);
        // With nothing stored, the screen shows only the no-upcoming text.
        assertEquals(Collections.singletonList(none.getString(R.string.no_upcoming)),
                texts(none.findViewById(android.R.id.content)));

        ShowDatabase database = new ShowDatabase(context);
        for (int fromToday : new int[] {0, 3}) {
            Show show = show(12 + fromToday, "In " + fromToday, "New Series", "02x03", millis(fromToday), 3);
            // The air day is set to the weekday of the air date, Monday 1 to Sunday 7.
            show.setAirDay(LocalDate.now().plusDays(fromToday).getDayOfWeek().getValue());
            database.addShow(show);
        }
        database.addShow(show(14, "Unknown Day", "Returning Series", "01x02", "2030", 3));
        shadowOf(list).clickMenuItem(R.id.upcoming);
        Activity upcoming = follow(list);
        // Only today's show is listed; the one three days out and the year-only one are not.
        assertEquals(Collections.singletonList("In 0|Eps#:02x03 Date:" + date(0)),
                rows((ListView) upcoming.findViewById(R.id.listViewUpcoming)));

        // on a Sunday, Monday's and Tuesday's shows are the next days' shows
        for (int day = 1; day <= 3; day++) {
            Show show = show(15 + day, "Day " + day, "New Series", "01x01", millis(day), 1);
            show.setAirDay(day);
            database.addShow(show);
        }
        List<String> fromSunday = new ArrayList<>();
        // Passing 7 asks for the shows after a Sunday, in the same numbering as setAirDay above.
        try (Cursor sunday = database.getUpcoming(7)) {
            while (sunday.moveToNext()) {
                fromSunday.add(sunday.getString(0));
            }
        }
        database.closeDatabase();
        // Monday and Tuesday count as the next days from Sunday; Wednesday does not.
        assertTrue(fromSunday.containsAll(Arrays.asList("Day 1", "Day 2")));
        assertFalse(fromSunday.contains("Day 3"));
    }

    @Test
    public void everyScreenHasSearchAndUpcomingAndHomeReturnsToTheList() throws Exception {
        new ShowDatabase(context).addShow(show(15, "Any", "Ended", "end", "end", 1));
        // The list, an empty search, a detail and the upcoming screen each get the same checks.
        for (Activity screen : Arrays.asList(launch(TvShowsActivity.class, new Intent()),
                launch(NewShowActivity.class, new Intent()), openDetail(15),
                launch(UpcomingActivity.class, new Intent()))) {
            Map<Integer, MenuItem> actions = new HashMap<>();
            collectActions(screen.getWindow().getDecorView(), actions);
            // The search item must carry a SearchView as its action view.
            assertTrue(actions.get(R.id.search).getActionView() instanceof SearchView);
            assertTrue(actions.containsKey(R.id.upcoming));
            // Only the list screen lacks a home action to check.
            if (!(screen instanceof TvShowsActivity)) {
                assertTrue(shadowOf(screen).clickMenuItem(android.R.id.home));
                Intent home = shadowOf(screen).getNextStartedActivity();
                assertEquals(TvShowsActivity.class.getName(), home.getComponent().getClassName());
                // CLEAR_TOP makes home drop the screens above the list rather than stack another
                // list.
                assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            }
        }
    }
}
