/*
 * Lets the user search for a show to add. A search intent, delivered at creation or later through
 * onNewIntent, becomes a query URL for ShowSearchTask. A tap on a result goes to
 * SearchResultClickListener.
 */
package com.obrolio.serieswatchdog;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.obrolio.serieswatchdog.db.ShowDatabase;
import com.obrolio.tvshowtracker.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class NewShowActivity extends BaseActivity {
    ShowDatabase database;
    /**
     * The list's empty view also serves as the search status line.
     */
    TextView statusView;

    private void handleSearchIntent(Intent searchIntent) {
        // Intents that are not searches are ignored.
        if (Intent.ACTION_SEARCH.equals(searchIntent.getAction())) {
            String rawQuery = searchIntent.getStringExtra(SearchManager.QUERY).trim();
            // Spaces become underscores before URL encoding; for example " foo bar " trims to "foo
            // bar" and is sent as "foo_bar".
            String query = rawQuery.replace(" ", "_");
            try {
                query = URLEncoder.encode(query, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always available
            }
            String searchURL = "http://services.tvrage.com/feeds/search.php?show=" + query;
            this.statusView.setText("Searching...");
            new ShowSearchTask(this).execute(searchURL);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getActionBar().setDisplayHomeAsUpEnabled(true);

        this.setContentView(R.layout.activity_new_show);

        this.database = new ShowDatabase(this.getApplicationContext());

        statusView = (TextView) this.findViewById(R.id.empty_list_view);

        // statusView must be assigned first, because handling a search writes "Searching..." into
        // it.
        this.handleSearchIntent(this.getIntent());

        ListView listView = (ListView) findViewById(R.id.listViewShow);

        View emptyView = this.findViewById(R.id.empty_list_view);

        listView.setEmptyView(emptyView);

        OnItemClickListener onItemClickListener = new SearchResultClickListener(this);
        listView.setOnItemClickListener(onItemClickListener);
    }

    /**
     * A later search that reaches this running instance is handled the same way.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        this.handleSearchIntent(intent);
    }
}
