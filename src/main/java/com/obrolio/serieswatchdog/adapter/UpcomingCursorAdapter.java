/*
 * Binds rows of the upcoming list from a cursor laid out like the one getUpcoming returns: title,
 * show id, next episode and next air date. The date is passed through ShowDatabase.formatDate
 * before display.
 */
package com.obrolio.serieswatchdog.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.obrolio.serieswatchdog.db.ShowDatabase;
import com.obrolio.tvshowtracker.R;

public class UpcomingCursorAdapter extends CursorAdapter {
	LayoutInflater inflater;
	ShowDatabase database;

	public UpcomingCursorAdapter(Context context, Cursor c, ShowDatabase database) {
		super(context, c, false);
		inflater = LayoutInflater.from(context); 
		this.database = database;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		if (cursor != null) {
			TextView title = (TextView) view.findViewById(R.id.text_upcoming_showtitle);
			TextView upcomingEps = (TextView) view
					.findViewById(R.id.text_upcoming_NextEps);
			TextView showsid = (TextView) view.findViewById(R.id.upcoming_sid);
			 
			String nextText = cursor.getString(2);
			// A stored "end", or a value that already contains dashes, is shown unchanged.
			String nextDate = ShowDatabase.formatDate(cursor.getString(3));
			
			title.setText(cursor.getString(0));
			showsid.setText(cursor.getString(1)); 
			upcomingEps.setText("Eps#:" + nextText + " Date:" + nextDate);
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		database.closeDatabase();
		return inflater.inflate(R.layout.upcoming_item, parent, false);
	}
}
