/*
 * Defines the show table, keyed by the show id. Every column is required, so each insert must
 * supply all eleven values.
 */
package com.obrolio.serieswatchdog.db;

import android.database.sqlite.SQLiteDatabase;

public class ShowTable { 
	
	/**
	 * The order matches the column indexes that readShow reads, from 0 for the id to 10 for the
	 * next episode's title.
	 */
	public static String[] showColumns = {  "_id",
			"title", "imgurl",
			"curSeason", "curEpisode",
			"nextEpisode", "nextEpsDate",
			"status", "week",
			"runtime", "nexttitle" };

	public static void createShowTable(SQLiteDatabase db) {
		 
		db.execSQL("create table " 
					  + "show(" 
					+ "_id int primary key, " 
					+ "title text not null, "
					+ "imgurl text not null, "
					+ "curSeason int not null, "
					+ "curEpisode int not null, "
					+ "nextEpisode text not null, " 
					+ "nextEpsDate text not null, "
					+ "status text not null, " 
					+ "week int not null,"
					+ "runtime text not null,"
					+ "nexttitle text not null"
				+ ");");
		
	}
	
	public static void upgradeShowTable(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
}
