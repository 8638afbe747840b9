/*
 * Wraps an app-private SQLite database holding one notice table, whose twelve columns match
 * NoticeData's fields. A caller constructs NoticeDB, calls open to obtain the writable handle,
 * then inserts, queries or clears rows, and finally calls close. Every query method uses the db
 * field, which stays null until open succeeds, so calling them first throws a
 * NullPointerException. The inner helper creates the table on first open from getNoticeDBQuery.
 */
package com.veldador.beautipop.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class NoticeDB {
	private final String DATABASE_NAME = "notice.db";
	private final int DATABASE_VERSION = 2;
	private final String TABLE_NAME = "notice";
	
	private final String INDEX = "idx";
	private final String KIND = "kind";
	private final String TITLE = "title";
	private final String CONTENT = "content";
	private final String EVENT_URL = "event_url";
	private final String PRODUCT_NO = "product_no";
	private final String M_IMG_URL = "m_img_url";
	private final String B_IMG_URL = "b_img_url";
	private final String S_DATE = "s_date";
	private final String E_DATE = "e_date";
	private final String B_S_DATE = "b_s_date";
	private final String B_E_DATE = "b_e_date";
	
	private Context context;
	private NoticeDBHelper dbHelper;
	private SQLiteDatabase db;
	
	/**
	 * context must be assigned before the helper is built, because NoticeDBHelper's constructor
	 * reads it from this outer instance.
	 */
	public NoticeDB(Context context) {
		this.context = context;
		dbHelper = new NoticeDBHelper();
	}
	
	/**
	 * Failures are only logged, leaving db null or unchanged, so callers cannot tell from here
	 * whether open worked.
	 */
	public void open() {
		try {
			db = dbHelper.getWritableDatabase();
			dbHelper.onOpen(db);
		} catch (Exception e) {
			Log.d("veldador", "open error" + e.toString());
		}
	}
	
	public void close() {
		dbHelper.close();
	}
	
	private String getNoticeDBQuery() {
		// idx is the INTEGER PRIMARY KEY, so each notice index can occur only once. The four date
		// columns are integers, matching the long values that insertNoti binds.
		return "CREATE TABLE " + TABLE_NAME + " (" + INDEX + " INTEGER PRIMARY KEY, " + KIND + " TEXT, " + TITLE + " TEXT, " + CONTENT + " TEXT, " + EVENT_URL + " TEXT, " + PRODUCT_NO + " INTEGER, " + M_IMG_URL + " TEXT, " + B_IMG_URL + " TEXT, " + S_DATE + " INTEGER, " + E_DATE + " INTEGER, " + B_S_DATE + " INTEGER, " + B_E_DATE + " INTEGER);";		
	}
	
	/**
	 * Values are bound through placeholders in column order. Any exception, including a constraint
	 * failure from a repeated index, is caught and dropped, so the existing row stays and nothing
	 * is reported.
	 */
	public void insertNoti(int index, String kind, String title, String content, String event_url, int product_no, String m_img_url, String b_img_url, long s_date, long e_date, long b_s_date, long b_e_date) {
		try {
			String sql = "INSERT INTO " + TABLE_NAME + " (" + INDEX + ", " + KIND + ", " + TITLE + ", " + CONTENT + ", " + EVENT_URL + ", " + PRODUCT_NO + ", " + M_IMG_URL + ", " + B_IMG_URL + ", " + S_DATE + ", " + E_DATE + ", " + B_S_DATE + ", " + B_E_DATE + ") values(?,?,?,?,?,?,?,?,?,?,?,?)";
			Object[] bindArgs = {index, kind, title, content, event_url, product_no, m_img_url, b_img_url, s_date, e_date, b_s_date, b_e_date};
			db.execSQL(sql, bindArgs);
			
			
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Selects rows whose b_s_date to b_e_date window contains n_date, including the start and
	 * excluding the end. With b_s_date 100 and b_e_date 200, an n_date of 100 matches and 200 does
	 * not. The caller owns the returned cursor and must close it.
	 */
	public Cursor getNoti(long n_date) {
		String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + B_S_DATE + " <= " + n_date + " AND " + B_E_DATE + " > " + n_date;
		Cursor cursor = db.rawQuery(sql, null);
		return cursor;
	}
	
	/**
	 * Returns the highest idx, or 0 when the table is empty or the query throws.
	 */
	public int lastIndex() {
		String sql = "SELECT " + INDEX + " FROM " + TABLE_NAME + " ORDER BY " + INDEX + " DESC LIMIT 1";
		int index = 0;
		try {
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				index = cursor.getInt(0);
			}
			cursor.close();
		} catch (Exception e) {
			
		}
		return index;
	}
	
	/**
	 * Matches kind exactly through a bound argument; the caller must close the cursor.
	 */
	public Cursor getLists(String kind) {
		String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + KIND + " = ?;";
		Cursor cursor = db.rawQuery(sql, new String[] {String.valueOf(kind)});
		return cursor;
	}
	
	public void deleteAll() {
		String sql = "DELETE FROM " + TABLE_NAME;
		db.execSQL(sql);
	}
	
	/**
	 * A non-static inner class, so it can use the outer context and the name and version
	 * constants.
	 */
	class NoticeDBHelper extends SQLiteOpenHelper {
		
		public NoticeDBHelper() {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when the database file does not exist yet.
			db.execSQL(getNoticeDBQuery());
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}

		@Override
		public synchronized void close() {
			super.close();
		}

		@Override
		public void onOpen(SQLiteDatabase db) {
			super.onOpen(db);
		}
	}
}
