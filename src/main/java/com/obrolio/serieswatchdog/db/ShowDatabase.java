/*
 * Stores and refreshes the tracked shows in SQLite. Methods that touch the database open it
 * through the helper, work on the db field and close it before returning, except getUpcoming,
 * which leaves it open for the cursor it returns. refreshAll loads every show with its seasons,
 * then refreshShow fetches fresh data for shows that are due, and updateShow writes only what
 * changed. Next air dates are read as millisecond text, or "end".
 */
package com.obrolio.serieswatchdog.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import com.obrolio.serieswatchdog.loader.ShowChangeObserver;
import com.obrolio.serieswatchdog.data.Show;
import com.obrolio.serieswatchdog.data.TvRageParser;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ShowDatabase {

	private SQLiteDatabase db;
	private DatabaseHelper helper;
	/**
	 * The field is static, so a show refreshed once stays skipped by every ShowDatabase instance
	 * until the process ends.
	 */
	private static SparseBooleanArray updatedShows = new SparseBooleanArray();

	public ShowDatabase(Context context) {
		helper = new DatabaseHelper(context);
	}

	/**
	 * Builds a season-to-episode map from season rows, so a row (5, 2, 10) puts 2 → 10. Index 0,
	 * the show id, is ignored.
	 */
	public SparseIntArray readSeasons(Cursor c) {
		SparseIntArray res = new SparseIntArray();
		while (c.moveToNext()) {
			res.put(c.getInt(1), c.getInt(2));
		}

		return res;
	}

	/**
	 * The date is formatted here, so the returned next air date is display text, not the
	 * millisecond value that refreshShow reads.
	 */
	public Show getShow(int id) {

		openDatabase();

		Cursor c = db.query("show", ShowTable.showColumns,
				"_id = " + id, null, null, null, null, null);
		c.moveToFirst();// assume will never be NO rows, need to catch though
		Show show = readShowFormatted(c);
		c.close();
		c = db.query("season", SeasonTable.seasonColumns,
				"s_id = " + id, null, null, null, null,
				null);
		show.setEpisodes(readSeasons(c));
		c.close();

		closeDatabase();

		return show;
	}

	/**
	 * Columns are read by position in ShowTable.showColumns order. The "title" column becomes the
	 * name and "nexttitle" becomes the title. Passing formatDate as false keeps the raw date text
	 * that parseDate needs.
	 */
	public Show readShow(Cursor c, boolean formatDate) {
		Show show = new Show();
		show.setShowId(c.getInt(0));
		show.setName(c.getString(1));
		show.setImage(c.getString(2));
		show.setCurSeason(c.getInt(3));
		show.setCurEpisode(c.getInt(4));
		show.setNextEpisode(c.getString(5));
		if (formatDate)
			show.setNextAirDate(formatDate(c.getString(6)));
		else
			show.setNextAirDate(c.getString(6));
		show.setStatus(c.getString(7));
		show.setAirDay(c.getInt(8));
		show.setAirtime(c.getString(9));
		show.setTitle(c.getString(10));
		return show;
	}

	public Show readShowFormatted(Cursor c) {
		return readShow(c, true);
	}

	/**
	 * Foreign keys must be switched on for each connection, or deleting a show would leave its
	 * season rows behind.
	 */
	public void openDatabase() {
		db = helper.getReadableDatabase();
		db.execSQL("PRAGMA foreign_keys=ON;");
	}

	public void closeDatabase() {
		db.close();
	}

	/**
	 * Only the show row changes here, and the season rows keep their values.
	 */
	public void updateEpisode(int id, int seasonNum, int episodeNum) {
		openDatabase();
		ContentValues values = new ContentValues();
		values.put("curEpisode", episodeNum);
		values.put("curSeason", seasonNum);
		db.update("show", values, "_id = " + id,
				null);
		closeDatabase();
	}

	public void deleteShow(int id) {
		openDatabase();
		db.delete("show", "_id = " + id, null);
		closeDatabase();
	}

	/**
	 * With no season map, the current season and episode are both stored as 0 and no season rows
	 * are written. Observers are notified only after the inserts and the close.
	 */
	public void addShow(Show show) {
		openDatabase();
		SparseIntArray seasons = show.getEpisodes();
		boolean seasonsAdded = seasons != null;
		ContentValues values = new ContentValues();
		values.put("_id", show.getShowId());
		values.put("title", show.getName());
		values.put("imgurl", show.getImage());
		values.put(
				"curSeason",
				(seasonsAdded) ? show.getCurSeason() : 0);
		values.put(
				"curEpisode",
				(seasonsAdded) ? show.getCurEpisode() : 0);
		values.put("nextEpsDate", show.getNextAirDate());
		values.put("status", show.getStatus());
		values.put("week", show.getAirDay());
		values.put("runtime", show.getAirtime());
		values.put("nexttitle", show.getTitle());
		values.put("nextEpisode", show.getNextEpisode());

		// SQLiteDatabase.insert does not replace a row whose id already exists. The search click
		// handler checks isShowAdded before starting an add.
		db.insert("show", null, values);

		if (seasonsAdded) {
			int size = seasons.size();
			int showId = show.getShowId();
			for (int ii = 0; ii < size; ii++) {
				values = new ContentValues();
				values.put("s_id", showId);
				values.put("season", seasons.keyAt(ii));
				values.put("episode", seasons.valueAt(ii));
				db.insert("season", null, values);
			}
		}
		closeDatabase();
		
		ShowChangeObserver.getInstance().notifyObservers();
	}

	/**
	 * Returns true if any show field or season row was written. The next title is written only
	 * together with the next episode, and the air day only together with the date.
	 */
	public boolean updateShow(Show orgShow, Show newShow) {
		Log.d("DB","updateDB");
		ContentValues values = new ContentValues();
		boolean res = false;
		if (!orgShow.getNextEpisode().equals(newShow.getNextEpisode())) {
			values.put("nextEpisode", newShow.getNextEpisode());
			values.put("nexttitle", newShow.getTitle());
		}
		if (!orgShow.getNextAirDate().equals(newShow.getNextAirDate())) {
			values.put("nextEpsDate", newShow.getNextAirDate());
			values.put("week", newShow.getAirDay());
		}
		if (!orgShow.getStatus().equals(newShow.getStatus()))
			values.put("status", newShow.getStatus());

		openDatabase();

		if (values.size() > 0) {
			res = true;
			db.update("show", values, "_id = "
					+ orgShow.getShowId(), null);
		}

		SparseIntArray orgSeason = orgShow.getEpisodes();
		SparseIntArray newSeason = newShow.getEpisodes();

		int curSize = orgSeason.size();
		int newSize = newSeason.size();
		int showId = orgShow.getShowId();

		// For example, stored seasons {1:10, 2:8} and fetched seasons {1:10, 2:12, 3:2} first
		// update season 2 to 12. Because the sizes differ, season 3 is then inserted.
		for (int ii = 0; ii < curSize; ii++) {
			int season = orgSeason.keyAt(ii);
			int ep = newSeason.get(season);
			if (ep != orgSeason.get(season)) {
				res = true;
				values = new ContentValues();
				values.put("episode", ep);
				db.update("season", values, "season"
						+ " = " + season + " AND " + "s_id"
						+ " = " + showId, null);
			}
		}

		// need to add any seasons not currently in the table
		if (curSize != newSize) {
			// new seasons may sort before the stored ones, so every season is looked up
			for (int ii = 0; ii < newSize; ii++) {
				if (orgSeason.indexOfKey(newSeason.keyAt(ii)) >= 0)
					continue;
				values = new ContentValues();
				values.put("s_id", showId);
				values.put("season", newSeason.keyAt(ii));
				values.put("episode", newSeason.valueAt(ii));
				db.insert("season", null, values);
				res = true;
			}
		}

		closeDatabase();

		return res;
	}

	/**
	 * A show is fetched only if it has not been refreshed in this process, is still in
	 * development, and its next air date is unknown or already past. A failed fetch is left
	 * unmarked, so a later run tries it again.
	 */
	public void refreshShow(Show show) {

		long start = System.currentTimeMillis();
		
		// shows already updated are skipped
		if (!updatedShows.get(show.getShowId()) && show.isInDevelopment()) {
			DateTime nextDate = parseDate(show.getNextAirDate());
			if (nextDate != null
					&& DateTimeComparator.getInstance().compare(nextDate, DateTime.now()) > 0) {
				Log.d("UpdateTime", "Time:" + (System.currentTimeMillis() - start));
				return;
			}
			
			try {
				Show tempShow = TvRageParser.fetchShow(show.getShowId());
				updateShow(show, tempShow);
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("UpdateTime", "TimeQ Title:" + show.getName());
				return;
			}
			updatedShows.put(show.getShowId(), true);
		}
		
		Log.d("UpdateTime", "TimeE:" + (System.currentTimeMillis() - start) + "Title:"
				+ show.getName());
	}

	/**
	 * All shows are read and the database is closed before any network fetch, because updateShow
	 * opens and closes the database itself.
	 */
	public void refreshAll() {

		List<Show> shows = new ArrayList<Show>();

		openDatabase();
		Cursor c = db.query("show", ShowTable.showColumns, null, null,
				null, null, null);
		while (c.moveToNext()) {
			Show show = readShow(c, false);
			Cursor seasonCursor = db.query("season",
					SeasonTable.seasonColumns, "s_id = "
							+ show.getShowId(), null, null, null, null, null);
			show.setEpisodes(readSeasons(seasonCursor));
			seasonCursor.close();
			shows.add(show);
		}
		c.close();
		closeDatabase();

		for (Show myShow : shows) {
			refreshShow(myShow);
		}
	}

	/**
	 * For curDay 6 the weeks 6, 7 and 1 match, and for curDay 7 they are 7, 1 and 2. The database
	 * stays open because the returned cursor reads from it.
	 */
	public Cursor getUpcoming(int curDay) {
		Cursor c;
		openDatabase();

		// days run from 1, Monday, to 7, Sunday, and the window runs on into the next week
		c = db.query("show",
				new String[] { "title", "_id",
						"nextEpisode", "nextEpsDate" },
				"week = " + curDay + " OR "
						+ "week = " + (curDay % 7 + 1)
						+ " OR " + "week = " + ((curDay + 1) % 7 + 1),
				null, null, null, "nextEpsDate ASC");

		return c;
	}

	public boolean isShowAdded(int id) {
		String[] column = { "_id" };
		openDatabase();
		Cursor c = db.query("show", column, "_id"
				+ " = " + id, null, null, null, null, null);
		boolean res = c.moveToFirst() && c.getCount() != 0;
		c.close();
		closeDatabase();
		return res;
	}

	/**
	 * Returns the input unchanged when parseDate gives null, so "end" stays "end". Because the
	 * output pattern contains dashes, formatting an already formatted date also leaves it as it
	 * is.
	 */
	public static String formatDate(String date) {
		String res = date;
		
		DateTimeFormatter formatter = DateTimeFormat.forPattern("EEE-dd-MM-yyyy");
		DateTime dateTime = parseDate(date);
		if (dateTime != null) 
			res = dateTime.toString(formatter);

		return res;
	}
	
	/**
	 * "end" and any text with a dash give null. Other text is parsed as epoch milliseconds, and
	 * values up to 3000 also give null, so "0" counts as no date. Text that is not a whole number
	 * makes Long.parseLong throw.
	 */
	public static DateTime parseDate(String date) {
		DateTime res = null;
		if (date.equals("end") || date.split("-").length > 1)
			return res;
		long day = Long.parseLong(date);
		res = new DateTime(day);
		if (day <= 3000)
			res = null;
		return res;
	}
	
}
