/*
 * Creates the users.db SQLite database at schema version 1 with one userdatas table of profile,
 * contact, account token, MAC list and last time columns.
 */
package cn.tallerix.jieyan.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class UsersDbHelper extends SQLiteOpenHelper {
	
	public UsersDbHelper(Context context) {
		super(context, "users.db", null, 1);
	}

	/**
	 * Declaring userid UNIQUE ON CONFLICT REPLACE makes an insert with an existing userid delete
	 * the old row and keep the new one, so each userid maps to at most one row.
	 */
	public final void onCreate(SQLiteDatabase db) {
		String createSql = "CREATE TABLE userdatas (_id INTEGER PRIMARY KEY,"
				+ "userid Integer UNIQUE ON CONFLICT REPLACE,"
				+ "usernick TEXT,"
				+ "sex Integer,"
				+ "year Integer,"
				+ "email TEXT,"
				+ "phone TEXT,"
				+ "username TEXT,"
				+ "img TEXT,"
				+ "pwd TEXT,"
				+ "qqaccount TEXT,"
				+ "sinaaccount TEXT,"
				+ "sinaaccount_token TEXT,"
				+ "qqaccount_token TEXT,"
				+ "macs TEXT," + "lasttime TEXT);";
		db.execSQL(createSql);
	}

	/**
	 * Runs when the version passed to the constructor exceeds the stored one; it drops userdatas
	 * and creates it again, so all stored user rows are lost.
	 */
	public final void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		String dropSql = "DROP TABLE IF EXISTS userdatas";
		db.execSQL(dropSql);
		String createSql = "CREATE TABLE userdatas (_id INTEGER PRIMARY KEY,"
				+ "userid Integer,"
				+ "usernick TEXT,"
				+ "sex Integer,"
				+ "year Integer,"
				+ "email TEXT,"
				+ "phone TEXT,"
				+ "username TEXT,"
				+ "img TEXT,"
				+ "pwd TEXT,"
				+ "qqaccount TEXT,"
				+ "sinaaccount TEXT,"
				+ "sinaaccount_token TEXT,"
				+ "qqaccount_token TEXT,"
				+ "macs TEXT," + "lasttime TEXT);";
		db.execSQL(createSql);
	}
}
