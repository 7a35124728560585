/*
 * A lazily created singleton that makes sure a prepackaged SQLite file exists on the device and
 * hands out one shared writable connection. createDatabases must run first, because it records the
 * context and unpacks the file from an assets zip when the file is absent. Until then getDbHelper
 * returns null, and so does getWritableDatabase. recycle clears context, helper and connection, so
 * the next createDatabases starts from scratch.
 */
package com.vellavel.game.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.vellavel.game.util.CCGameLog;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipInputStream;

/**
 * 数据库操作类
 * 
 */
public class DBOperation {

	private Context mContext;
	private SQLiteDatabase database;
	private DbHelper mDbHelper;
	static final String DATABASE_STORAGE_PATH = "/data/aj.dedg.gredfss/databases";
	private static final String DATABASE_ASSETS_PATH = "data/data.zip";
	private static final String DATABASE_NAME = "gzyx.db";
	private static DBOperation dbOperation = null;

	private DBOperation() {

	}

	public static DBOperation getInstance() {
		if (dbOperation == null) {
			dbOperation = new DBOperation();
			Log.e("", "sss");
			Log.e("", "sss");
			Log.e("", "sss");
		}
		return dbOperation;
	}

	public boolean createDatabases(Context context) {
		boolean dbExists = false;
		try {
			mContext = context;
			File f = new File(Environment.getDataDirectory()
					+ DATABASE_STORAGE_PATH);
			// If creating the directories fails, opening the output file later throws and
			// writeDbZip returns false.
			if (!f.exists()) {
				f.mkdirs();
			}
			File db = new File(Environment.getDataDirectory()
					+ DATABASE_STORAGE_PATH + "/" + DATABASE_NAME);
			// An existing file is accepted without any check of its contents.
			if (!db.exists()) {
				dbExists = writeDbZip(db, DATABASE_ASSETS_PATH);
			} else {
				dbExists = true;
			}

		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
			CCGameLog.CCERRPRINTLN(e.getMessage());
		}
		return dbExists;
	}

	// 从 assets 的压缩包中解出第一个条目写入数据库文件
	private boolean writeDbZip(File db, String path) {
		boolean ret = false;
		InputStream is = null;
		FileOutputStream fos = null;
		ZipInputStream zipInputStream = null;
		DataInputStream dataInputStream = null;
		byte[] buffer = new byte[1024];
		int count = 0;
		try {
			is = mContext.getResources().getAssets().open(path);
			zipInputStream = new ZipInputStream(is);
			// Only the first zip entry is positioned, and reads stop at the end of that entry, so
			// later entries are never written.
			zipInputStream.getNextEntry();
			dataInputStream = new DataInputStream(zipInputStream);
			fos = new FileOutputStream(db);
			while ((count = zipInputStream.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}
			fos.flush();
			ret = true;
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		} finally {
			closeStream(is);
			closeStream(fos);
			closeStream(zipInputStream);
			closeStream(dataInputStream);
			// On any failure the partial file is deleted, so the next createDatabases retries
			// extraction instead of finding a broken file.
			if (!ret) {
				db.delete();
			}
		}
		return ret;
	}

	private void closeStream(InputStream inStream) {
		try {
			inStream.close();
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	private void closeStream(OutputStream outStream) {
		try {
			outStream.close();
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	public DbHelper getDbHelper() {
		// The helper is built once per recorded context and reused until recycle clears it.
		if (mContext != null && mDbHelper == null) {
			mDbHelper = new DbHelper(mContext, DATABASE_NAME);
		}
		return mDbHelper;
	}

	public SQLiteDatabase getWritableDatabase() {
		if (getDbHelper() == null) {
			return null;
		} else {
			openDataBase();
			return database;
		}
	}

	public void openDataBase() {
		try {
			// Reopening a closed handle lets getWritableDatabase work again after closeDataBase.
			// If opening throws, database keeps its previous value.
			if (database == null) {
				database = getDbHelper().getWritableDatabase();
			} else if (!database.isOpen()) {
				database = getDbHelper().getWritableDatabase();
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	public synchronized void closeDataBase() {
		try {
			if (database != null && database.isOpen()) {
				database.close();
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	public void recycle() {
		mContext = null;
		mDbHelper = null;
		database = null;
	}
}
