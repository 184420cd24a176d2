/*
 * Handles a tap on a search result. A show not yet stored is added by an AddShowTask that fetches
 * its full TVRage record, while a stored one only gets a toast. In both cases the user is sent on
 * to TvShowsActivity, and any started task keeps running.
 */
package com.obrolio.serieswatchdog;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.obrolio.serieswatchdog.db.ShowDatabase;
import com.obrolio.serieswatchdog.data.SearchResult;

class SearchResultClickListener  implements	AdapterView.OnItemClickListener {
	final NewShowActivity activity;
	SearchResultClickListener(NewShowActivity activity) {
		this.activity = activity;
	}
	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		SearchResult res = (SearchResult) parent
				.getItemAtPosition(position);
		int sid = Integer.parseInt(res.getSid());
		// A result with id 0 is ignored and leaves the user on the search screen.
		if (sid != 0) {
			ShowDatabase db = new ShowDatabase(activity.getApplicationContext());
			if (!db.isShowAdded(sid)) {
				Toast.makeText(activity.getApplicationContext(), "Adding " + res.getName()
						+ "...", Toast.LENGTH_SHORT).show();
				String url = "http://services.tvrage.com/feeds/full_show_info.php?sid=" + sid;
				AddShowTask task = new AddShowTask(activity);
				task.execute(url);
			} else {
				Toast.makeText(activity.getApplicationContext(),
						res.getName() + " already added...",
						Toast.LENGTH_SHORT).show();
			}
			Intent intent = new Intent();
			intent.setClass(activity.getApplicationContext(), TvShowsActivity.class);
			activity.startActivity(intent);
		}
	}
}
