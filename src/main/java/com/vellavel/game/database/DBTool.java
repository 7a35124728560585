/*
 * Wraps the app's SQLite database with helpers that run raw SQL, build SQL text and read typed
 * values from cursors, fetching the database from DBOperation on each call. The write calls
 * (insert, update, delete, batch) all go through doInsert or doBatch. Each opens a transaction,
 * commits only when every statement ran, and reports success as a boolean instead of throwing.
 * Queries return either a String matrix, with the cursor closed inside, or an open Cursor that the
 * caller must pass to closeCursor. The cursor readers catch errors and return null or -1.
 */
package com.vellavel.game.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.vellavel.game.util.CCGameLog;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.List;

public class DBTool{
    public static final String TAG = "DBTool";
	/**
	 * Single shared instance, created lazily by getInstance; the synchronized methods lock on it,
	 * so writes through it run one at a time.
	 */
	private static DBTool mDbTool = null;
	
	private DBTool(){
		
	}
	
	/**
	 * The constructor is private, so this is the only way to get an instance, and every call after
	 * the first returns the same one.
	 */
	public static DBTool getInstance(){
		if(mDbTool == null)
			mDbTool = new DBTool();
		
		return mDbTool;
	}
	
	// Query
	public String[][] doQuery(String sql){
		return doQuery(sql, null);
	}

	public Cursor doQueryCursor(String sql){
		return doQueryCursor(sql, null);
	}
	
	/**
	 * A single delete runs exactly like a single insert: one statement in its own transaction.
	 */
	public synchronized boolean doDelete(String sql){
		return doInsert(sql);
	}
	
	/**
	 * All statements share one transaction, so either every delete applies or none does.
	 */
	public synchronized boolean doDelete(String... listSql){
		return doBatch(Arrays.asList(listSql));
	}
	
	public synchronized boolean doUpdate(String sql){
		return doInsert(sql);
	}
	
	public synchronized boolean doUpdate(String... listSql){
		return doBatch(Arrays.asList(listSql));
	}
	
	// Adds
	public synchronized boolean doInsert(String... listSqL){
		return doBatch(Arrays.asList(listSqL));
	}
	
	/**
	 * Returns false for null or empty SQL without opening the database; otherwise the statement is
	 * committed only if execSQL does not throw.
	 */
	public synchronized boolean doInsert(String sql){
		SQLiteDatabase db = null;
		boolean result = true;
		
		if(sql == null || "".equals(sql)){
			result = false;
			return result;
        }
		
		try {
			db = DBOperation.getInstance().getWritableDatabase();
			
			db.beginTransaction();
			db.execSQL(sql);
			// Reached only when execSQL succeeded; without this mark, endTransaction rolls the
			// statement back.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			result = false;
			CCGameLog.printStackTrace(e);
		} finally {
			// db is null only when getting the database threw, so no transaction was begun and
			// none must be ended.
			if(db != null){
				db.endTransaction();
			}
		}
		
		return result;
	}
	
	/**
	 * Runs the statements in list order inside one transaction; the first failure skips the commit
	 * mark, endTransaction rolls back the ones already run, and false is returned. An empty list
	 * commits nothing and returns true; a null list throws inside the try and returns false.
	 */
	public synchronized boolean doBatch(List<String> listSql){
		// 事务处理
		SQLiteDatabase db = null;
		boolean result = true;
		try {
			db = DBOperation.getInstance().getWritableDatabase();
			
			db.beginTransaction();
			for(String sqL : listSql)
				db.execSQL(sqL);
			
			db.setTransactionSuccessful(); // 设置事务成功，提交事务，要不然事务不提交
		} catch (Exception e) {
			result = false;
			CCGameLog.printStackTrace(e);
		} finally {
			if(db != null){
				db.endTransaction();
			}
		}
		
		return result;
	}
	
	/**
	 * Binds cmpCond to the ? placeholders and copies every row into a [rows][columns] string
	 * matrix, e.g. 2 rows of 3 columns give a 2x3 array. Returns null for empty SQL or any error,
	 * and a zero-row array when nothing matches. The cursor is closed before returning, so the
	 * caller holds no database resource.
	 */
	public String[][] doQuery(String sql, String[] cmpCond){
		String[][] resArray = null;
		Cursor cursor = null;
		
		try {
			if(sql == null || "".equals(sql))
				return resArray;
			
			SQLiteDatabase db = DBOperation.getInstance().getWritableDatabase();
			cursor  = db.rawQuery(sql, cmpCond);
			
			int col = cursor.getColumnCount();
			// Sized from getCount before iterating, so i never passes the last row.
			resArray = (String[][]) Array.newInstance(String.class, cursor.getCount(), col);

            int i = 0;
            while(cursor.moveToNext()){
                for (int j = 0; j < col; j++) {
                    // getString yields null for a SQL NULL cell, so entries may be null.
                    resArray[i][j] = cursor.getString(j);
                }
                i++;
            }
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
			resArray = null;
		} finally {
			closeCursor(cursor);
		}
		
		return resArray;
	}
	
	/**
	 * Returns an open cursor before its first row, or null for empty SQL or failure; the caller
	 * owns it and must close it, e.g. with closeCursor.
	 */
	public Cursor doQueryCursor(String sql, String[] cmpCond){
		Cursor cursor = null;
		
		try {
			if(sql != null && !"".equals(sql)){
				SQLiteDatabase db = DBOperation.getInstance().getWritableDatabase();
				cursor  = db.rawQuery(sql, cmpCond);
				
				// getCount makes the query run now, so SQL errors are raised and caught here
				// rather than on the caller's first read.
				if(cursor != null)
					cursor.getCount();
			}
		} catch (Exception e) {
            CCGameLog.printStackTrace(e);
			closeCursor(cursor);
			cursor = null;
		}
		
		return cursor;
	}
	
	/**
	 * @example INSERT INTO A01 VALUES ('1', '2');
	 */
	public String asINSERTSQL(String table, String... value){
		// Only the first value may stay bare, and only when it is exactly NULL; every later value
		// is quoted. For example ("A01", "NULL", "it's") gives INSERT INTO A01 VALUES (NULL,
		// 'it''s');. A null argument becomes the text null through String.valueOf and is quoted.
		StringBuilder insertSql = new StringBuilder();
		
		try {
			// The table name is joined in as text; each value has its quotes doubled, so a value
			// holding a quote stays one literal.
			insertSql.append("INSERT INTO " + table + " VALUES (");
			int index = 0;
			for (String _value : value) {
				_value = String.valueOf(_value).replace("'", "''");
				if(index == 0){
					if(!"NULL".equals(_value))
						_value = "'" + _value + "'";
				} else {
					_value = ", '" + _value + "'";
				}
				insertSql.append(_value);
				index++;
			}
			insertSql.append(");");	
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
			insertSql = null;
		}
		
		return insertSql == null ? null : insertSql.toString(); 
	}
	
	/**
	 * A column name that is not found gives index -1, and reading it, or reading a cursor not on a
	 * row, throws inside and yields null.
	 */
	public String getCursorString(Cursor cursor, String key){
		String value = null;
		
		try {
			value = cursor.getString(cursor.getColumnIndex(key));
		} catch (Exception e) {
			CCGameLog.printStackTrace(e, false);
			value = null;
		}
		
		return value;
	}
	
	public String getCursorString(Cursor cursor, int key){
		String value = null;
		
		try {
			value = cursor.getString(key);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e, false);
		}
		
		return value;
	}
	
	/**
	 * Same lookup as getCursorString, returning the raw bytes or null on failure.
	 */
	public byte[] getCursorBlob(Cursor cursor, String key){
		byte[] value = null;
		
		try {
			value = cursor.getBlob(cursor.getColumnIndex(key));
		} catch (Exception e) {
			CCGameLog.printStackTrace(e, false);
		}
		
		return value;
	}
	
	public byte[] getCursorBlob(Cursor cursor, int key){
		byte[] value = null;
		
		try {
			value = cursor.getBlob(key);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e, false);
		}
		
		return value;
	}
	
	/**
	 * The numeric readers read the cell as text and parse it, returning -1 when the cell is NULL,
	 * the column is missing or the text does not parse; a stored -1 reads the same as these cases.
	 */
	public double getCursorDouble(Cursor cursor, String key){
		double value = -1;
		
		try {
			String _value = cursor.getString(cursor.getColumnIndex(key));
			if(_value != null)
				value = Double.valueOf(_value);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e, false);
		}
		
		return value;
	}
	
	public double getCursorDouble(Cursor cursor, int key){
		double value = -1;
		
		try {
			String _value = cursor.getString(key);
			if(_value != null)
				value = Double.valueOf(_value);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e, false);
		}
		
		return value;
	}
	
	public float getCursorFloat(Cursor cursor, String key){
		float value = -1;
		
		try {
			String _value = cursor.getString(cursor.getColumnIndex(key));
			if(_value != null)
				value = Float.valueOf(_value);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e, false);
		}
		
		return value;
	}
	
	public float getCursorFloat(Cursor cursor, int key){
		float value = -1;
		
		try {
			String _value = cursor.getString(key);
			if(_value != null)
				value = Float.valueOf(_value);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e, false);
		}
		
		return value;
	}
	
	public long getCursorLong(Cursor cursor, String key){
		long value = -1;
		
		try {
			String _value = cursor.getString(cursor.getColumnIndex(key));
			if(_value != null)
				value = Long.valueOf(_value);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e, false);
		}
		
		return value;
	}
	
	public long getCursorLong(Cursor cursor, int key){
		long value = -1;
		
		try {
			String _value = cursor.getString(key);
			if(_value != null)
				value = Long.valueOf(_value);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e, false);
		}
		
		return value;
	}
	
	/**
	 * Short.valueOf rejects text outside -32768..32767, which then yields -1.
	 */
	public short getCursorShort(Cursor cursor, String key){
		short value = -1;
		
		try {
			String _value = cursor.getString(cursor.getColumnIndex(key));
			if(_value != null)
				value = Short.valueOf(_value);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e, false);
		}
		
		return value;
	}
	
	public short getCursorShort(Cursor cursor, int key){
		short value = -1;
		
		try {
			String _value = cursor.getString(key);
			if(_value != null)
				value = Short.valueOf(_value);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e, false);
		}
		
		return value;
	}
	
	
	public int getCursorInt(Cursor cursor, String key){
		int value = -1;
		
		try {
			String _value = cursor.getString(cursor.getColumnIndex(key));
			if(_value != null)
				value = Integer.parseInt(_value);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e, false);
		}
		
		return value;
	}
	
	public int getCursorInt(Cursor cursor, int key){
		int value = -1;
		
		try {
			String _value = cursor.getString(key);
			if(_value != null)
				value = Integer.parseInt(_value);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e, false);
		}
		
		return value;
	}
	
	/**
	 * Gives the index after the named column, or -1 when it is the last. With 3 columns, a key at
	 * index 1 gives 2 and one at index 2 gives -1; a key not found gives getColumnIndex's -1 plus
	 * one, which is 0.
	 */
	public int nextColumnIndex(Cursor cursor, String key){
		int nextIndex = -1;
		
		try {
			int index = cursor.getColumnIndex(key); 
			if(index + 1 >= cursor.getColumnCount())
				nextIndex = -1;
			else
				nextIndex = index + 1;
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		
		
		return nextIndex;
	}
	
	/**
	 * @param values 空格会自动添加
	 * @example SELECT xxx, xxx, xxx ...
	 */
	public String asSelectFields(String... values){
		// Puts " ," between names, so ("a", "b", "c") gives a ,b ,c, and no arguments give an
		// empty string.
		StringBuilder sb = null;
		
		try {
			sb = new StringBuilder();
			int index = 0;
			for (String value : values) {
				if(index != 0)
					value = " ," + value;
				sb.append(value);
				index++;
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
			sb = null;
		}
		
		
		return sb == null ? null : sb.toString();
	}
	
	/**
	 * @param values 空格会自动添加
	 * @example SELECT xxx, xxx, xxx ...
	 */
	public String asSelectFields(int... values){
		// Same joining for numbers, so (1, 2) gives 1 ,2.
		StringBuilder sb = null;
		
		try {
			sb = new StringBuilder();
			int index = 0;
			for (int value : values) {
				sb.append(index == 0 ? value : " ," + value);
				index++;
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
			sb = null;
		}
		
		
		return sb == null ? null : sb.toString();
	}
	
	
	/**
	 * Null is ignored and close errors are logged, not thrown.
	 */
	public void closeCursor(Cursor cursor){
		if(cursor != null){
			try {
				cursor.close();
			} catch (Exception e) {
				CCGameLog.printStackTrace(e);
			}
		}
	}
	
	/**
	 * Null is ignored and close errors are logged, not thrown.
	 */
	public synchronized void closeDatabase(SQLiteDatabase mDB){
		if(mDB != null){
			try {
				mDB.close();
			} catch (Exception e) {
				CCGameLog.printStackTrace(e);
			}
        }
	}
	
	/**
	 * Logs at warning level under the DataBase tag.
	 */
	public static void PRINTLN(String logStr){
		CCGameLog.CCLOGWARN("DataBase", logStr);
	}
}
