/*
 * Adds one show chosen by the user. On a background thread it fetches the show's XML from the
 * given URL and parses it into a Show. It then saves the show's poster as a private app file and
 * inserts the show and its seasons into the database. Back on the UI thread it shows a toast
 * naming the show, or an error toast when any step threw and the result is null.
 */
package com.obrolio.serieswatchdog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.obrolio.serieswatchdog.data.Show;
import com.obrolio.serieswatchdog.data.TvRageParser;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParserException;

public class AddShowTask extends AsyncTask<String, Void, Show> {
	final NewShowActivity activity;

	public AddShowTask(NewShowActivity activity) {
		this.activity = activity;
	}

	private Show addShow(String url) throws IOException, XmlPullParserException {
		InputStream stream = null;
		Show res;

		try {
			stream = TvRageParser.openUrl(url);
			res = TvRageParser.parseShow(stream);
		} finally {
			if (stream != null) {
				stream.close();
			}
		}
		// The parsed image field holds the poster URL. Before the row is written it is replaced by
		// the stored file name, or by "noImage", so the database keeps a local name rather than a
		// link.
		res.setImage(downloadPoster(res));
		activity.database.addShow(res);
		return res;
	}

	private String downloadPoster(Show show) {
		if (show.getImage().equals("noImage"))
			return "noImage";

		// The file name is the last path segment, so a URL ending in "/posters/12.jpg" is saved as
		// "12.jpg". The bitmap is re-encoded as JPEG whatever its original format was.
		String[] splitUrl = show.getImage().split("/");
		String imageName = splitUrl[splitUrl.length - 1];
		URL url;
		try {
			url = new URL(show.getImage());

			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setDoInput(true);
			connection.connect();

			InputStream input = connection.getInputStream();

			Bitmap image = BitmapFactory.decodeStream(input);
			input.close();
			// data that is no picture decodes to null, and the show is kept without a poster
			if (image == null)
				return "noImage";
			FileOutputStream outputStream = activity.getApplicationContext()
					.openFileOutput(imageName, Context.MODE_PRIVATE);

			image.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
			outputStream.close();
		} catch (IOException e) {
			Log.d("XmlParser", e.getMessage());
			imageName = "noImage";
		}

		return imageName;
	}

	/**
	 * Only the first URL is used. Parse and network failures are printed and turned into null.
	 */
	protected Show addShowInBackground(String... urls) {
		try {
			return addShow(urls[0]);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	protected void showAddResult(Show res) {
		if (res != null) {
			Toast.makeText(activity.getApplicationContext(), res.getName() + " added...",
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity.getApplicationContext(), "An error occurred, please try again...",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected Show doInBackground(String... params) {
		return addShowInBackground(params);
	}

	@Override
	protected void onPostExecute(Show result) {
		showAddResult(result);
	}
}
