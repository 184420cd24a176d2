/*
 * Opens the private "tvshow.db" SQLite file. On first use it creates the show table and then the
 * season table, and it hands version changes to each table's upgrade method.
 */
package com.obrolio.serieswatchdog.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "tvshow.db";
	/**
	 * Raising this number makes the next open call onUpgrade with the old and new version numbers.
	 */
	private static final int DATABASE_VERSION = 30;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		ShowTable.createShowTable(db);
		SeasonTable.createSeasonTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		ShowTable.upgradeShowTable(db, oldVersion, newVersion);
		SeasonTable.upgradeSeasonTable(db, oldVersion, newVersion);
	}
}
