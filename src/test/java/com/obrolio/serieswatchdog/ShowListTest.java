package com.obrolio.serieswatchdog;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.obrolio.serieswatchdog.db.ShowDatabase;

import java.util.Arrays;

import org.junit.Test;

public class ShowListTest extends AppHarness {

    @Test
    public void storedShowsAreListedInTitleOrderWithTheirCurrentEpisode() {
        ShowDatabase database = new ShowDatabase(context);
        database.addShow(show(2, "Zeta Point", "Ended", "end", "end", 10, 8));
        database.addShow(show(1, "Alpha Bay", "Returning Series", "03x07", "1900000000000", 5));
        database.updateEpisode(2, 2, 5);

        TvShowsActivity activity = launch(TvShowsActivity.class, new Intent());

        ListView list = (ListView) activity.findViewById(android.R.id.list);
        assertEquals(Arrays.asList("Alpha Bay|current:S1xE1|next:03x07", "Zeta Point|current:S2xE5"),
                rows(list));
    }
}
