/*
 * Checks the show list against a database filled before launch. Rows come in title order with each
 * show's current episode and, when there is one, the next one, and a later insert reloads the
 * list. The second test holds background tasks, so a show written after launch must still appear
 * once they run.
 */
package com.obrolio.serieswatchdog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.database.sqlite.SQLiteCursor;
import android.widget.CursorAdapter;
import android.widget.ListView;

import com.obrolio.serieswatchdog.db.ShowDatabase;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class ShowListTest extends AppHarness {

    @Test
    public void storedShowsAreListedInTitleOrderWithTheirCurrentEpisode() {
        ShowDatabase database = new ShowDatabase(context);
        database.addShow(show(2, "Zeta Point", "Ended", "end", "end", 10, 8));
        database.addShow(show(1, "Alpha Bay", "Returning Series", "03x07", "1900000000000", 5));
        // Only show 2 is moved, to season 2 episode 5, so Zeta Point reads S2xE5 while Alpha Bay
        // keeps S1xE1.
        database.updateEpisode(2, 2, 5);

        TvShowsActivity activity = launch(TvShowsActivity.class, new Intent());

        ListView list = (ListView) activity.findViewById(android.R.id.list);
        assertEquals(Arrays.asList("Alpha Bay|current:S1xE1|next:03x07", "Zeta Point|current:S2xE5"),
                rows(list));

        // a reload lets go of the database that the replaced rows were read from
        SQLiteCursor replaced = (SQLiteCursor) ((CursorAdapter) list.getAdapter()).getCursor();
        // The insert alone leads to the reload, and settle lets it finish before the count of
        // three is checked.
        database.addShow(show(3, "Beta Cove", "Ended", "end", "end", 1));
        settle();
        assertEquals(3, list.getAdapter().getCount());
        assertFalse(replaced.getDatabase().isOpen());
    }

    @Test
    public void aShowAddedWhileTheListStillLoadsIsListed() {
        // The insert and settle happen while tasks are held, before the list's load has run.
        holdTasks();
        TvShowsActivity activity = launch(TvShowsActivity.class, new Intent());

        new ShowDatabase(context).addShow(show(3, "Late Arrival", "Ended", "end", "end", 2));
        settle();
        runHeldTasks();

        assertEquals(Collections.singletonList("Late Arrival|current:S1xE1"),
                rows((ListView) activity.findViewById(android.R.id.list)));
    }
}
