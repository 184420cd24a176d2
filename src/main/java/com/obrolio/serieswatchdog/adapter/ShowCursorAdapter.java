/*
 * Binds rows of the show list. newView inflates the show item layout, and bindView fills it from
 * the current cursor row. The row's columns must come in this order: title, show id, current
 * season, current episode, next episode.
 */
package com.obrolio.serieswatchdog.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.obrolio.tvshowtracker.R;

public class ShowCursorAdapter extends CursorAdapter {
	LayoutInflater inflater;

	public ShowCursorAdapter(Context context, Cursor c) {
		super(context, c, false);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		if (cursor != null) {
			TextView title = (TextView) view.findViewById(R.id.text_showtitle);
			TextView curEps = (TextView) view
					.findViewById(R.id.text_showCurrentEps);
			TextView showsid = (TextView) view.findViewById(R.id.sid);
			
			String nextEps = cursor.getString(4);
			String nextText = "";
			// A next episode of "end" adds nothing, so season 2 episode 5 reads "current:S2xE5".
			// Any other value X gives "current:S2xE5|next:X".
			if (!nextEps.equals("end"))
				nextText = "|next:" + nextEps;
			title.setText(cursor.getString(0));
			showsid.setText(cursor.getString(1));
			curEps.setText("current:S" + cursor.getString(2) + "xE"
					+ cursor.getString(3) + nextText);
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return inflater.inflate(R.layout.show_item, parent, false);
	}
}
