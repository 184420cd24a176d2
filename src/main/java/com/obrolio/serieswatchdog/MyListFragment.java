/*
 * Shows the tracked shows in a list fed by a cursor loader. A tapped show opens either in the side
 * container of a two-pane layout or in a separate DetailActivity. onCreate sets up the adapter and
 * starts loader 1, onCreateView may start a background refresh of all series, and each finished
 * load swaps its cursor into the adapter. The selected position and show id are kept across
 * recreation through the saved state.
 */
package com.obrolio.serieswatchdog;

import android.app.FragmentTransaction;
import android.app.ListFragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obrolio.serieswatchdog.adapter.ShowCursorAdapter;
import com.obrolio.serieswatchdog.loader.ShowCursorLoader;
import com.obrolio.tvshowtracker.R;

public class MyListFragment extends ListFragment implements LoaderManager.LoaderCallbacks 
{

    private int currentIndex = 0;

    /**
     * Static, so the last selected show id outlives this instance and is shared by every instance.
     */
    private static int currentSid = 0;

    /**
     * True when the host layout has a visible fragment_container; set in onActivityCreated.
     */
    private boolean twoPane;

    /**
     * Set once state is saved, to stop posting list work after that point; cleared when the view
     * is recreated.
     */
    private boolean stateSaved;
    
    private Handler handler;
    
    private ShowCursorAdapter adapter;
    
    
    /**
     * Records the selection and shows its details; sid 0 is ignored. In two-pane mode the
     * container is replaced only when it does not already show this show, so tapping the same row
     * again does not restart the fade.
     */
    void selectShow(int position, int sid) {
    	if (sid != 0) {
	        currentSid = sid;
	        currentIndex = position;
	        if (twoPane) {
	            // check if the detail fragment for this show is already shown
	            DetailFragment currentFragment = (DetailFragment) getFragmentManager()
	                    .findFragmentById(R.id.fragment_container);
	            if (currentFragment == null || currentFragment.getShowId() != sid) {
	                // create new Fragment
	                DetailFragment fragment = DetailFragment.newInstance(sid);
	
	                getFragmentManager()
	                        .beginTransaction()
	                        .replace(R.id.fragment_container, fragment)
	                        .setTransition(
	                                FragmentTransaction.TRANSIT_FRAGMENT_FADE)
	                        .commit();
	            }
	        } else {
	            // single pane: open the DetailActivity
	            Intent detailIntent = new Intent();
	            detailIntent.setClass(this.getActivity(), DetailActivity.class);
	            detailIntent.putExtra(DetailFragment.showIdKey, sid);
	            startActivity(detailIntent);
	        }
    	}
    }

    /**
     * Check against the updatetime in the shared preferences to see if we need to run the updater. 
     * Refresh show details where the last refresh was over 6 hours ago.
     */
    private void checkForUpdates() {
        SharedPreferences prefs = getActivity().getSharedPreferences("showtracker",
                Context.MODE_PRIVATE);
        long lastUpdateTime = prefs.getLong("updatetime", 0);
        long currentTime = System.currentTimeMillis();

        // 1000 * 60 * 60 * 6 ms is six hours, 21600000, which fits in an int. A missing time reads
        // as 0, so a first run updates.
        if ((currentTime - lastUpdateTime) > 1000 * 60 * 60 * 6) {
            // The new time is stored before the task starts, so a failed update is not tried again
            // until six hours later.
            Editor editor = prefs.edit();
            editor.putLong("updatetime", currentTime);
            editor.commit();
            
            new UpdateAllSeriesTask(this).execute();
        }
    }
    
    /**
     * Only in two-pane mode, and only before state is saved, posts a ListVisibleItemRunnable to
     * the handler.
     */
    public void refreshList() {
        if (!stateSaved) {
            if (twoPane) {
            	handler.post(new ListVisibleItemRunnable(this));
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // check if the current activity hosts the DetailFragment ( two_pane
        // layout is active)
        View fragmentContainer = getActivity().findViewById(R.id.fragment_container);
        // A container that exists but is hidden counts as single pane.
        twoPane = fragmentContainer != null && fragmentContainer.getVisibility() == View.VISIBLE;

        // Restores the selection saved in onSaveInstanceState; a missing curSid reads as 0.
        if (savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt("curIndex", 0);
            currentSid = savedInstanceState.getInt("curSid");
        }
        
        if (twoPane) {
            getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            Log.d(this.getClass().getName(), "index:" + currentIndex);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new ShowCursorAdapter(this.getActivity(), null);
        
        setListAdapter(adapter);

        // Loader id 1 is the only one applyCursor reacts to.
        getLoaderManager().initLoader(1, null, this);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new ShowCursorLoader(this.getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_tvshowlist_overview, null);

        // Created on the thread that builds the view, so posted runnables run on that thread.
        handler = new Handler(); 
        
        stateSaved = false;

        // Each view creation checks whether the six-hour refresh is due.
        this.checkForUpdates();

        return fragmentView;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The show id is read from the row's sid text view; parseInt throws if that text is not a
        // number.
        TextView sidView = (TextView) v.findViewById(R.id.sid);
        int sid = Integer.parseInt(sidView.getText().toString());

        selectShow(position, sid);
    }

    @Override
    public void onLoadFinished(Loader loader, Object cursor) {
        applyCursor(loader, (Cursor) cursor);
    }

    @Override
	public void onLoaderReset(Loader loader) {
    	// The adapter must drop the cursor once the loader resets it.
    	adapter.swapCursor(null);
	}
	
	public void applyCursor(Loader loader, Cursor cursor) {
	    // Only loader 1 is handled; any other id is ignored.
	    switch (loader.getId()) {
	    case 1:
	        adapter.swapCursor(cursor);
	        refreshList();
	        break;
	    }
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// From here on refreshList posts nothing until onCreateView runs again.
		stateSaved = true;
		outState.putInt("curIndex", currentIndex);
        outState.putInt("curSid", MyListFragment.currentSid);
	}

	

}
