/*
 * Shared base for the app's screens: it builds the options menu with a search field tied to the
 * platform search service and handles the menu's navigation items. onCreateOptionsMenu inflates
 * the menu, attaches this activity's searchable info to the SearchView, then restyles the built-in
 * search plate. onOptionsItemSelected opens the upcoming-episodes screen or returns to the show
 * list.
 */
package com.obrolio.serieswatchdog;

import android.app.Activity;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import com.obrolio.tvshowtracker.R;

public abstract class BaseActivity extends Activity {
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.options_menu, menu);

        SearchManager searchManager = (SearchManager) this.getSystemService(Context.SEARCH_SERVICE);
        // Assumes the search item's action view is a SearchView; giving it this component's
        // searchable info lets submitted queries follow the app's search configuration.
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        SearchableInfo searchableInfo = searchManager.getSearchableInfo(this.getComponentName());
        searchView.setSearchableInfo(searchableInfo);

        // Restyle the search plate and its text field
        int id = searchView.getContext().getResources()
                .getIdentifier("android:id/search_plate", null, null);
        // The plate id is looked up by name at runtime; if the name is unknown, getIdentifier
        // gives 0, no view is found, and the null checks below skip the styling instead of
        // failing.
        View searchPlate = searchView.findViewById(id);
        if (searchPlate != null) {
            searchPlate.setBackgroundColor(Color.DKGRAY);
            int searchTextId = searchPlate.getContext().getResources()
                    .getIdentifier("android:id/search_src_text", null, null);
            TextView searchEditText = (TextView) searchPlate.findViewById(searchTextId);
            if (searchEditText != null) {
                searchEditText.setTextColor(Color.WHITE);
                searchEditText.setHintTextColor(Color.WHITE);
            }
        }

        // Returning true makes the menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue;

        switch (item.getItemId()) {
        case R.id.upcoming:
            Intent intentUpcoming = new Intent(this, UpcomingActivity.class);
            this.startActivity(intentUpcoming);
            returnValue = true;
            break;
        default:
            // Unhandled items go to the default handling, which reports whether it consumed them.
            returnValue = super.onOptionsItemSelected(item);
            break;
        // Up from the action bar: CLEAR_TOP with SINGLE_TOP brings back an existing show-list
        // screen and finishes the screens above it, rather than stacking a new copy.
        case android.R.id.home:
            Intent intent = new Intent(this, TvShowsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            this.startActivity(intent);
            returnValue = true;
            break;
        }

        return returnValue;
    }
}
