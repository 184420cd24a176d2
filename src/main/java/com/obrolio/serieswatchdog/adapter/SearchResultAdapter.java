/*
 * Shows search results in a list. Each row is inflated from the search item layout and gets the
 * result's name and info line, taken by position from the same list handed to ArrayAdapter.
 */
package com.obrolio.serieswatchdog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obrolio.serieswatchdog.data.SearchResult;
import com.obrolio.tvshowtracker.R;

import java.util.List;

public class SearchResultAdapter extends ArrayAdapter<SearchResult> {
	private final Context context;
	private final List<SearchResult> results;

	public SearchResultAdapter(Context context, List<SearchResult> results) {
		super(context, R.layout.show_search_item, results);
		this.context = context;
		this.results = results;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on each call. Since attach is false, the parent only supplies
		// layout parameters.
		View item = inflater.inflate(R.layout.show_search_item, parent, false);
		TextView titleText = (TextView) item.findViewById(R.id.show_name);
		TextView infoText = (TextView) item.findViewById(R.id.show_info);
		SearchResult res = results.get(position);
		titleText.setText(res.getName());
		infoText.setText(res.getInfo());

		return item;
	}
}
