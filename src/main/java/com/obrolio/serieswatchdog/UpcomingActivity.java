/*
 * Lists upcoming episodes: queries ShowDatabase with today's weekday and binds the cursor to the
 * list through UpcomingCursorAdapter, with a text shown when nothing matches. The cursor stays
 * open while the activity lives and is closed together with its database in onDestroy.
 */
package com.obrolio.serieswatchdog;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.obrolio.serieswatchdog.adapter.UpcomingCursorAdapter;
import com.obrolio.serieswatchdog.db.ShowDatabase;
import com.obrolio.tvshowtracker.R;

import org.joda.time.DateTime;

public class UpcomingActivity extends BaseActivity {
    private Cursor upcomingCursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_upcoming);
        this.getActionBar().setDisplayHomeAsUpEnabled(true);

        UpcomingCursorAdapter upcomingCursorAdapter;

        ShowDatabase database;
        ListView listView;

        listView = (ListView) this.findViewById(R.id.listViewUpcoming);

        DateTime today = new DateTime();

        database = new ShowDatabase(this.getApplicationContext());

        // Joda's day of week runs from 1 for Monday to 7 for Sunday.
        upcomingCursor = database.getUpcoming(today.dayOfWeek().get());
        upcomingCursorAdapter = new UpcomingCursorAdapter(this.getBaseContext(), upcomingCursor,
                database);

        listView.setAdapter(upcomingCursorAdapter);
        // Shown by the list in place of rows when the cursor is empty.
        View emptyView = this.findViewById(R.id.textViewUpcomingEmpty);
        listView.setEmptyView(emptyView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the query's cursor and database live as long as the screen
        upcomingCursor.close();
        ((SQLiteCursor) upcomingCursor).getDatabase().close();
    }

}
