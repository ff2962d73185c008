/*
 * Creates the devices.db SQLite database at schema version 1 with one devices table holding each
 * device's name, nick, MAC, version, owner id, image, online flag and last time.
 */
package cn.tallerix.jieyan.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class DevicesDbHelper extends SQLiteOpenHelper {

	public DevicesDbHelper(Context context) {
		super(context, "devices.db", null, 1);
	}

	/**
	 * Runs only when devices.db does not exist yet; img is stored as a BLOB and online as an
	 * INTEGER, while lasttime is plain text.
	 */
	public final void onCreate(SQLiteDatabase db) {
		String createSql = "CREATE TABLE devices (_id INTEGER PRIMARY KEY,"
				+ "name TEXT," + "nick TEXT," + "mac TEXT,"
				+ "version TEXT," + "userid TEXT,"
				+ "img BLOB," + "online INTEGER,"
				+ "lasttime TEXT);";
		db.execSQL(createSql);
	}

	/**
	 * Runs when the constructor's version exceeds the stored one; the table is dropped and
	 * recreated with the same schema, so every stored device row is lost.
	 */
	public final void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		String dropSql = "DROP TABLE IF EXISTS devices";
		db.execSQL(dropSql);
		String createSql = "CREATE TABLE devices (_id INTEGER PRIMARY KEY,"
				+ "name TEXT,"
				+ "nick TEXT,"
				+ "mac TEXT,"
				+ "version TEXT,"
				+ "userid TEXT,"
				+ "img BLOB," + "online INTEGER,"
				+ "lasttime TEXT);";
		db.execSQL(createSql);
	}
}
