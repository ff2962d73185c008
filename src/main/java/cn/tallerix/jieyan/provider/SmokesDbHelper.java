/*
 * Creates the smokes.db SQLite database at schema version 1 with one smokes table of tobacco
 * product data keyed by barcode, plus brand name and last time.
 */
package cn.tallerix.jieyan.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class SmokesDbHelper extends SQLiteOpenHelper {

	public SmokesDbHelper(Context context) {
		super(context, "smokes.db", null, 1);
	}

	/**
	 * Barcode is declared UNIQUE ON CONFLICT REPLACE, so inserting a row whose barcode already
	 * exists deletes the old row and keeps the new one instead of failing.
	 */
	public final void onCreate(SQLiteDatabase db) {
		String createSql = "CREATE TABLE smokes (_id INTEGER PRIMARY KEY,"
				+ "tobaccoId Integer,"
				+ "nicotine TEXT,"
				+ "barcode TEXT UNIQUE ON CONFLICT REPLACE,"
				+ "name REAL,"
				+ "tar REAL,"
				+ "CO REAL,"
				+ "length Integer,"
				+ "numberOfPackage Integer,"
				+ "price Integer,"
				+ "brandName TEXT," + "lasttime TEXT);";
		db.execSQL(createSql);
	}

	/**
	 * Runs when the constructor's version rises above the stored one; it drops the table and
	 * recreates the same schema, so every stored product is lost.
	 */
	public final void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		String dropSql = "DROP TABLE IF EXISTS smokes";
		db.execSQL(dropSql);
		String createSql = "CREATE TABLE smokes (_id INTEGER PRIMARY KEY,"
				+ "tobaccoId Integer,"
				+ "nicotine TEXT,"
				+ "barcode TEXT UNIQUE ON CONFLICT REPLACE,"
				+ "name REAL,"
				+ "tar REAL,"
				+ "CO REAL,"
				+ "length Integer,"
				+ "numberOfPackage Integer,"
				+ "price Integer,"
				+ "brandName TEXT," + "lasttime TEXT);";
		db.execSQL(createSql);
	}
}
