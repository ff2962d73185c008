/*
 * Creates the messages.db SQLite database at schema version 1 with one message table of ticker,
 * title, text, custom and date columns, all stored as text.
 */
package cn.tallerix.jieyan.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class MessagesDbHelper extends SQLiteOpenHelper {

	public MessagesDbHelper(Context context) {
		super(context, "messages.db", null, 1);
	}

	public final void onCreate(SQLiteDatabase db) {
		String createSql = "CREATE TABLE message (_id INTEGER PRIMARY KEY,"
				+ "ticker TEXT," + "title TEXT," + "text TEXT,"
				+ "custom TEXT," + "date TEXT);";
		db.execSQL(createSql);
	}

	/**
	 * Runs when the version passed to the constructor rises above the stored one; it drops the
	 * message table and recreates the same schema, discarding every stored message.
	 */
	public final void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		String dropSql = "DROP TABLE IF EXISTS message";
		db.execSQL(dropSql);
		String createSql = "CREATE TABLE message (_id INTEGER PRIMARY KEY,"
				+ "ticker TEXT,"
				+ "title TEXT,"
				+ "text TEXT,"
				+ "custom TEXT," + "date TEXT);";
		db.execSQL(createSql);
	}
}
