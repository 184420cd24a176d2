/*
 * Runs the show list in landscape, where a detail pane sits in the same activity as the list, and
 * checks which show the pane holds after clicks and deletes. Each test builds twelve shows before
 * launch. shownId reads the pane's show, and sidOfTopRow reads the top visible row's show.
 */
package com.obrolio.serieswatchdog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.obrolio.serieswatchdog.db.ShowDatabase;
import com.obrolio.tvshowtracker.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "land")
public class TwoPaneTest extends AppHarness {

    private TvShowsActivity activity;
    private ListView list;

    private void openListOfTwelveShows() {
        ShowDatabase database = new ShowDatabase(context);
        for (int i = 1; i <= 12; i++) {
            // Ids run 101 to 112, and the zero-padded names sort in the same order. So row 0 is
            // show 101 and row 2 is show 103.
            database.addShow(show(100 + i, String.format("Show %02d", i), "Ended", "end", "end", 3));
        }
        activity = launch(TvShowsActivity.class, new Intent());
        list = (ListView) activity.findViewById(android.R.id.list);
    }

    private int shownId() {
        DetailFragment detail =
                (DetailFragment) activity.getFragmentManager().findFragmentById(R.id.fragment_container);
        // 0 means there is no detail pane, and no test show has that id.
        return detail == null ? 0 : detail.getShowId();
    }

    private int sidOfTopRow() {
        return Integer.parseInt(((TextView) list.getChildAt(0).findViewById(R.id.sid)).getText().toString());
    }

    @Test
    public void theDetailSitsBesideTheListAndClicksSwapItInPlace() {
        openListOfTwelveShows();
        assertEquals(101, shownId());

        // Clicking row 2 must put show 103 in the pane without starting another activity.
        list.performItemClick(list.getChildAt(2), 2, 0);
        settle();
        assertEquals(103, shownId());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.buttonDeleteShow).performClick();
        settle();
        assertFalse(new ShowDatabase(context).isShowAdded(103));
        assertEquals(11, list.getCount());
        assertEquals(101, shownId());
    }

    @Test
    public void afterADeleteOnAScrolledListTheTopShownShowIsSelected() {
        openListOfTwelveShows();
        // Scrolling to row 6 moves the first visible row off show 101. After deleting the shown
        // show 101, the pane must follow the top visible row rather than row 0.
        list.setSelection(6);
        settle();
        assertTrue(list.getFirstVisiblePosition() > 0);

        activity.findViewById(R.id.buttonDeleteShow).performClick();
        settle();
        assertFalse(new ShowDatabase(context).isShowAdded(101));
        assertEquals(sidOfTopRow(), shownId());
    }
}
