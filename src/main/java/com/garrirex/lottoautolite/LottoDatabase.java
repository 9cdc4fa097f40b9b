/*
 * Stores lottery number sets and official winning results in a local SQLite database with two
 * tables: ltprnum holds registered number sets tagged with a group number (lotqrp), and ltprwin
 * holds one row per winning round keyed by wlotseq, with a text version stamp wtrver. open() must
 * run before any query and close() releases the helper; all methods share the one SQLiteDatabase
 * that open() stores. Reads of winning data first find the highest round with MAX(wlotseq), then
 * fetch that round's row in a second query.
 */
package com.garrirex.lottoautolite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LottoDatabase {
	private static String databasePath = "/data/data/com.garrirex.lottoalim/databases/";
	
	private DbHelper helper;
	private SQLiteDatabase database;

	/**
	 * Static, so each new instance overwrites it and open() on any instance uses the context
	 * passed most recently.
	 */
	private static Context context;
	private static Boolean ready = false;

	public LottoDatabase(Context context) {
		LottoDatabase.context = context;
	}

	/**
	 * Must be called before any other method; each instance queries the database this opens,
	 * until close().
	 */
	public LottoDatabase open() {
		helper = new DbHelper(context);
		database = helper.getWritableDatabase();
		return this;
	}

	public void close() {
		helper.close();
	}

	private static class DbHelper extends SQLiteOpenHelper {

		DbHelper(Context context) {
			// Database file name and schema version 10; onUpgrade is empty, so a changed onCreate
			// schema only reaches databases created from scratch.
			super(context, "lotalimdat", null, 10);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when the database file is first created; credate and cretime are stored as
			// digit strings (yyyyMMdd, HHmmss) that queryNumbers slices with SUBSTR.
			String sql = "create table ltprnum (_id integer primary key autoincrement, "
					+ "lotseq integer, "
					+ "lotqrp integer, "
					+ "grpseq integer, "
					+ "regkind integer, "
					+ "n1 integer, "				// 번호1
					+ "n2 integer, "				// 번호2
					+ "n3 integer, "				// 번호3
					+ "n4 integer, "				// 번호4
					+ "n5 integer, "				// 번호5
					+ "n6 integer, "				// 번호6
					+ "crekind integer, "
					+ "crekey text, "
					+ "crekeywt text, "
					+ "mapwt integer, "
					+ "credate text, "				// 등록일
					+ "cretime text, "				// 등록시간
					+ "etc1 text, "
					+ "etc2 text, "
					+ "etc3 text, "
					+ "etc4 text, "
					+ "etc5 text, "
					+ "val1 integer, "
					+ "val2 integer, "
					+ "val3 integer, "
					+ "val4 integer, "
					+ "val5 integer );";
			db.execSQL(sql);
			
			sql = "create table ltprwin (_id integer primary key autoincrement, "
					+ "wlotseq integer, "
					+ "w1 integer, "				// 번호1
					+ "w2 integer, "				// 번호2
					+ "w3 integer, "				// 번호3
					+ "w4 integer, "				// 번호4
					+ "w5 integer, "				// 번호5
					+ "w6 integer, "				// 번호6
					+ "wb integer, "
					+ "wlotdate text, "
					+ "wtrver text, "
					+ "wcredate text, "				// 등록일
					+ "wcretime text, "				// 등록시간
					+ "wetc1 text, "
					+ "wetc2 text, "
					+ "wetc3 text, "
					+ "wetc4 text, "
					+ "wetc5 text, "
					+ "wval1 integer, "
					+ "wval2 integer, "
					+ "wval3 integer, "
					+ "wval4 integer, "
					+ "wval5 integer );";
			db.execSQL(sql);
			
			// Indexes wtrver, the column getLatestVersion takes the MAX of.
			sql = "create index inx_ltprwin on ltprwin ( wtrver DESC );";
			db.execSQL(sql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
	
	/**
	 * Returns the new row id, or -1 if the insert fails; mapwt always starts at 0.
	 */
	public long insertNumbers(int lotseq, int lotqrp, int grpseq, int regkind, int n1, int n2, int n3, int n4, int n5, int n6, 
			int crekind, String crekey, String crekeywt) {
		ContentValues values = new ContentValues();
		values.put("lotseq", lotseq);
		values.put("lotqrp", lotqrp);
		values.put("grpseq", grpseq);
		values.put("regkind", regkind);
		values.put("n1", n1);
		values.put("n2", n2);
		values.put("n3", n3);
		values.put("n4", n4);
		values.put("n5", n5);
		values.put("n6", n6);
		values.put("crekind", crekind);
		values.put("crekey", crekey);
		values.put("crekeywt", crekeywt);
		values.put("mapwt", 0);
		
		// With a clock reading of 14:05:09, cretime becomes "140509".
		SimpleDateFormat sdfDate = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat sdfTime = new SimpleDateFormat("HHmmss");
		
		// Date and time come from one clock read, so they always name the same moment.
		Date now = Calendar.getInstance().getTime();
		String credate = sdfDate.format(now);
		String cretime = sdfTime.format(now);
		values.put("credate", credate);
		values.put("cretime", cretime);
		
		return database.insert("ltprnum", null, values);
	}
	
	// Updates the round's row if it already exists, otherwise inserts a new one
	public long saveWinningNumbers(int wlotseq, int w1, int w2, int w3, int w4, int w5, int w6, int wb, String wlotdate, String wtrver) {
		  
		// COUNT(*) returns a single row even when nothing matches, so seqCnt is 0 for a new round
		// and at least 1 for a known one.
		Integer seqCnt = 0;
		String sql = "SELECT COUNT(*) cnt FROM ltprwin WHERE wlotseq = " + wlotseq ;
		Cursor cursor = database.rawQuery(sql, null);

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			seqCnt = cursor.getInt(cursor.getColumnIndexOrThrow("cnt"));
		}
		cursor.close();

		if ( seqCnt.intValue() > 0 ) {
			ContentValues values = new ContentValues();
			values.put("w1", w1);
			values.put("w2", w2);
			values.put("w3", w3);
			values.put("w4", w4);
			values.put("w5", w5);
			values.put("w6", w6);
			values.put("wb", wb);
			values.put("wlotdate", wlotdate);
			values.put("wtrver", wtrver);
			
			SimpleDateFormat sdfDate = new SimpleDateFormat("yyyyMMdd");
			SimpleDateFormat sdfTime = new SimpleDateFormat("HHmmss");
			
			Date now = Calendar.getInstance().getTime();
			String credate = sdfDate.format(now);
			String cretime = sdfTime.format(now);
			values.put("wcredate", credate);
			values.put("wcretime", cretime);
			
			// Here the result is the number of rows updated, not a row id as in the insert branch,
			// so callers get different meanings from the two paths; wlotseq itself is left
			// unchanged.
			return database.update("ltprwin", values, "wlotseq=" + wlotseq, null);
		} else {
			ContentValues values = new ContentValues();
			values.put("wlotseq", wlotseq);
			values.put("w1", w1);
			values.put("w2", w2);
			values.put("w3", w3);
			values.put("w4", w4);
			values.put("w5", w5);
			values.put("w6", w6);
			values.put("wb", wb);
			values.put("wlotdate", wlotdate);
			values.put("wtrver", wtrver);
			
			SimpleDateFormat sdfDate = new SimpleDateFormat("yyyyMMdd");
			SimpleDateFormat sdfTime = new SimpleDateFormat("HHmmss");
			
			Date now = Calendar.getInstance().getTime();
			String credate = sdfDate.format(now);
			String cretime = sdfTime.format(now);
			values.put("wcredate", credate);
			values.put("wcretime", cretime);
			
			return database.insert("ltprwin", null, values);
		}
	}
	
	public boolean deleteNumber(long rowId) {
		// True only when a row with that id existed and was removed.
		return database.delete("ltprnum", "_id=" + rowId, null) > 0;
	}

	public boolean deleteAllNumbers() {
		// A null where clause removes every row; returns false when the table was already empty.
		return database.delete("ltprnum", null, null) > 0;
	}

	public Cursor queryNumbers() {
		// Newest first by _id; reformats stored digits for display, so "140509" becomes "14:05:09"
		// and the date gets dots after year and month.
		String sql = "SELECT _id, lotqrp, n1, n2, n3, n4, n5, n6, SUBSTR(credate,1,4) || '.' || SUBSTR(credate,5,2) || '.' || SUBSTR(credate,7,2) credate, SUBSTR(cretime,1,2) || ':' || SUBSTR(cretime,3,2) || ':' || SUBSTR(cretime,5,2) cretime FROM ltprnum ORDER BY _id DESC ";
		Cursor cursor = database
				.rawQuery(sql, null);

		if (cursor != null) {
			// On an empty result moveToFirst leaves the cursor before the first row; the cursor
			// stays open and the caller must close it.
			cursor.moveToFirst();
		}
		return cursor;
	}
	
	public Integer getMaxNumberSeq() {
		Integer nmax_seq = 0;
		String sql = "SELECT MAX(lotqrp) max_seq FROM ltprnum";
		Cursor cursor = database
				.rawQuery(sql, null);

		// An aggregate query always yields one row, so this branch also runs on an empty table,
		// where MAX(lotqrp) is NULL.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			nmax_seq = cursor.getInt(cursor.getColumnIndexOrThrow("max_seq"));
		} 
		cursor.close();
		
		return nmax_seq;
	}
	
	// Latest winning round as "seq m date m w1 ... m w6 m wb", joined by "m"
	public String getWinningSummary() {
		  
		// Two passes: first the highest round number, then that round's row.
		Integer nwseq = 0;
		
		String sql = "SELECT MAX(wlotseq) max_seq FROM ltprwin";
		Cursor cursor = database.rawQuery(sql, null);

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			// MAX comes back as a long and is narrowed to int for the second query's WHERE value.
			nwseq = (int) cursor.getLong(cursor.getColumnIndexOrThrow("max_seq"));
		}
		cursor.close();

		sql = "SELECT wlotseq,wlotdate,w1,w2,w3,w4,w5,w6,wb FROM ltprwin "
				+ "WHERE wlotseq = " + nwseq ;

		cursor = database.rawQuery(sql, null);
		String summary = "";

		// When no row has that round number the summary stays an empty string.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			// For round 900 with numbers 1 to 6 and bonus 7 the result is "900m" followed by the
			// date and "m1m2m3m4m5m6m7"; every field is read as a string, integers included.
			summary = summary + cursor.getString(cursor.getColumnIndex("wlotseq"));
			summary = summary + "m" + cursor.getString(cursor.getColumnIndex("wlotdate"));
			summary = summary + "m" + cursor.getString(cursor.getColumnIndex("w1"));
			summary = summary + "m" + cursor.getString(cursor.getColumnIndex("w2"));
			summary = summary + "m" + cursor.getString(cursor.getColumnIndex("w3"));
			summary = summary + "m" + cursor.getString(cursor.getColumnIndex("w4"));
			summary = summary + "m" + cursor.getString(cursor.getColumnIndex("w5"));
			summary = summary + "m" + cursor.getString(cursor.getColumnIndex("w6"));
			summary = summary + "m" + cursor.getString(cursor.getColumnIndex("wb"));
		}
		cursor.close();
		
		return summary;
	}
	
	public String getLatestWinDate() {
		  
		Integer nwseq = 0;
		
		String sql = "SELECT MAX(wlotseq) max_seq FROM ltprwin";
		Cursor cursor = database.rawQuery(sql, null);

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			nwseq = (int) cursor.getLong(cursor.getColumnIndexOrThrow("max_seq"));
		}
		cursor.close();
		
		sql = "SELECT wlotdate FROM ltprwin WHERE wlotseq = " + nwseq;
		cursor = database.rawQuery(sql, null);
		// Returned unchanged when no row matches, keeping the eight-character width of a yyyyMMdd
		// value.
		String wdate = "00000000";
		
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			wdate = cursor.getString(cursor.getColumnIndex("wlotdate"));
		} 
		cursor.close();
		
		return wdate;
	}

	public String getLatestVersion() {
		  
		Cursor cursor;
		// Fallback when ltprwin has no rows to take a maximum from.
		String ver_max_seq = "200101010001";
		String sql = "SELECT MAX(wtrver) max_seq FROM ltprwin";
		cursor = database.rawQuery(sql, null);

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			// wtrver is text, so MAX compares characters left to right, not numerically: "9" sorts
			// above "10", and stamps only order correctly when they all have the same length.
			ver_max_seq = cursor.getString(cursor.getColumnIndexOrThrow("max_seq"));
			// MAX over an empty table gives one row holding NULL, so the fallback is restored
			// here.
			if ( ver_max_seq == null) ver_max_seq = "200101010001";
		}
		cursor.close();
		
		return ver_max_seq;
	}
}
