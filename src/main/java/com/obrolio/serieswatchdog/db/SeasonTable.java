/*
 * Defines the season table, with one row per show and season holding an episode value. A cascading
 * foreign key removes the rows along with their show.
 */
package com.obrolio.serieswatchdog.db;

import android.database.sqlite.SQLiteDatabase;

public class SeasonTable {
	/**
	 * The order matters, because readSeasons reads index 1 as the season and index 2 as the
	 * episode.
	 */
	public static String[] seasonColumns = { "s_id", 
			"season", "episode",
			};
	
	public static void createSeasonTable(SQLiteDatabase db) {
		db.execSQL("create table season(" 
				+ "s_id int not null references "
				+ "show(_id"
				+ ") on delete cascade, "
				+ "season int not null, " 
				+ "episode int not null, " 
				+ "primary key( s_id, "
				+ "season)" 
				+ ");");
	}
				

	 
	public static void upgradeSeasonTable(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
}
