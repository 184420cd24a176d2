/*
 * Refreshes every stored show from the network on a background thread, logs how long that took,
 * and then shows a toast. It keeps only the application context, not the fragment.
 */
package com.obrolio.serieswatchdog;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.obrolio.serieswatchdog.db.ShowDatabase;

public class UpdateAllSeriesTask extends AsyncTask<Void, Void, Void> {
	// taken at the start, as the fragment may be detached, by a turn of the screen, before the end
	final Context context;
	
	public UpdateAllSeriesTask(MyListFragment fragment) {
		this.context = fragment.getActivity().getApplicationContext();
	}
	
	protected Void updateAll(Void... params) { 
		long now = System.currentTimeMillis();
		ShowDatabase db = new ShowDatabase(context);
		db.refreshAll();
		// Integer division gives whole seconds, so a run of 2500 ms logs 2.
		Log.d("UpdateALLTime", "UpdateALLTime:"+ (System.currentTimeMillis() -now)/1000);
		return null;
	}

	protected void showUpdateDone(Void result) {
		Toast.makeText(context, "Updated all series", Toast.LENGTH_SHORT).show();
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		return updateAll(params);
	}
	
	@Override 
	protected void onPostExecute(Void result) {
		showUpdateDone(result);
	}
}
