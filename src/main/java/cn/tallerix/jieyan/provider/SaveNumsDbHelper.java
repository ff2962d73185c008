/*
 * Creates the savenums.db SQLite database at schema version 1 with one savenums table of uid, mac,
 * an integer hasupload flag and a last time.
 */
package cn.tallerix.jieyan.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class SaveNumsDbHelper extends SQLiteOpenHelper {

	public SaveNumsDbHelper(Context context) {
		super(context, "savenums.db", null, 1);
	}

	public final void onCreate(SQLiteDatabase db) {
		String createSql = "CREATE TABLE savenums (_id INTEGER PRIMARY KEY,"
				+ "uid TEXT," + "mac TEXT," + "hasupload INTEGER,"
				+ "lasttime TEXT);";
		db.execSQL(createSql);
	}

	/**
	 * Runs when the constructor's version exceeds the stored one; it drops and recreates the
	 * savenums table with the same schema, so all saved rows are lost.
	 */
	public final void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		String dropSql = "DROP TABLE IF EXISTS savenums";
		db.execSQL(dropSql);
		String createSql = "CREATE TABLE savenums (_id INTEGER PRIMARY KEY,"
				+ "uid TEXT," + "mac TEXT," + "hasupload INTEGER,"
				+ "lasttime TEXT);";
		db.execSQL(createSql);
	}

}
