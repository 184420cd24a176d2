/*
 * When the fragment container holds no fragment, it selects the show in the topmost visible list
 * row. It reads the show id from the row's hidden sid text view, which ShowCursorAdapter fills.
 */
package com.obrolio.serieswatchdog;

import android.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obrolio.serieswatchdog.db.ShowDatabase;
import com.obrolio.tvshowtracker.R;

class ListVisibleItemRunnable implements Runnable {
	final MyListFragment fragment;

	ListVisibleItemRunnable(MyListFragment fragment) {
		this.fragment = fragment;

	}
	

	@Override
	public void run() {
		ListView list = fragment.getListView();
		Fragment frag = fragment.getFragmentManager().findFragmentById(
				R.id.fragment_container); 

		if (frag == null) {
			Log.d("Mylistframent", "frag null");
		} else {
			Log.d("Mylistframent", "frag not null");
		}

		if (frag == null) {
			int firstVisible = list.getFirstVisiblePosition();
			// children are numbered from the first one shown
			View item0 = list.getChildAt(0);
			if (item0 != null) {
				TextView text = ((TextView) item0.findViewById(R.id.sid));
				int sid = Integer.parseInt(text.getText().toString());
				ShowDatabase db = new ShowDatabase(fragment.getActivity());
				// Selection happens only if the id is still stored, so a row whose show is no
				// longer in the database is passed over.
				if (db.isShowAdded(sid)) {
					Log.d("Mylistframent", sid + "SID");
					fragment.selectShow(firstVisible, sid);
				}
			}
		}
	}
}
