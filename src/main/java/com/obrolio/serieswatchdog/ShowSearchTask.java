/*
 * Runs a show search off the UI thread. It downloads the results feed from the given URL and
 * parses it into a list of SearchResult. On the UI thread it then puts the results into the list
 * view through a SearchResultAdapter, or writes a message into the activity's status view.
 */
package com.obrolio.serieswatchdog;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.ListView;

import com.obrolio.serieswatchdog.adapter.SearchResultAdapter;
import com.obrolio.serieswatchdog.data.SearchResult;
import com.obrolio.serieswatchdog.data.TvRageParser;
import com.obrolio.tvshowtracker.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class ShowSearchTask extends AsyncTask<String, Void, List<SearchResult>> {
	final NewShowActivity activity;
	
	public ShowSearchTask(NewShowActivity activity)	{
		this.activity = activity;
	}
	
	private List<SearchResult> downloadShows(String url)
			throws IOException, XmlPullParserException {
		InputStream stream = null;
		List<SearchResult> res;
		try {
			Log.d(NewShowActivity.class.getName(), url);
			stream = TvRageParser.openUrl(url);
			res = TvRageParser.parseSearchResults(stream);
		} finally {
			if (stream != null) {
				stream.close();
			}
		}

		return res;
	}

	/**
	 * Only the first URL is read. A parse or network failure is printed and becomes null.
	 */
	protected List<SearchResult> fetchInBackground(String... urls) {
		try {
			return downloadShows(urls[0]);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	protected void showResults(List<SearchResult> results) {
		// A null list from a failed download and an empty list are both reported as finding
		// nothing.
		if (results != null && results.size() != 0) {
			ListView listView = (ListView) activity.findViewById(R.id.listViewShow);
			listView.setAdapter(new SearchResultAdapter(activity.getBaseContext(), results));
		} else {
			activity.statusView.setText("Found no series...");
		}
	}
	
	@Override
	protected List<SearchResult> doInBackground(String... params) {
		return fetchInBackground(params);
	}

	@Override
	protected void onPostExecute(List<SearchResult> result) {
		showResults(result);
	}
}
