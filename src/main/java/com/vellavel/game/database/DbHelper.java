package com.vellavel.game.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

/**
 * Opens the database file that DBOperation.createDatabases unpacked from the assets. The path is
 * absolute, so it is opened as it is. The tables come only from that file, so nothing is created
 * or upgraded here.
 */
public class DbHelper extends SQLiteOpenHelper {
	/**
	 * Kept at 1. onUpgrade does nothing, so raising it would mark the file as upgraded without
	 * changing any table.
	 */
	private static final int DATABASE_VERSION = 1;

	public DbHelper(Context context, String name) {
		super(context, Environment.getDataDirectory() + DBOperation.DATABASE_STORAGE_PATH + "/" + name, null,
				DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
