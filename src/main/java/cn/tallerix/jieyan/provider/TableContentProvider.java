/*
 * Base content provider that serves one SQLite table under two URI shapes: the bare table path for
 * all rows, and table/# for the single row with that _id. Subclasses pass the table name and MIME
 * types to the constructor and must call init from onCreate. Until init runs, the matcher knows no
 * URIs and dbHelper is null. Each write notifies observers of the request URI, and each query
 * registers its cursor on that URI.
 */
package cn.tallerix.jieyan.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

abstract class TableContentProvider extends ContentProvider {
	private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	private final String table;
	private final String dirType;
	private final String itemType;
	private SQLiteOpenHelper dbHelper;

	TableContentProvider(String table, String dirType, String itemType) {
		this.table = table;
		this.dirType = dirType;
		this.itemType = itemType;
	}

	/**
	 * Registers match code 1 for the table path and 2 for an id under it, which are the cases that
	 * where checks. It always returns true, so onCreate can return its result directly.
	 */
	final boolean init(SQLiteOpenHelper helper, String authority) {
		dbHelper = helper;
		uriMatcher.addURI(authority, table, 1);
		uriMatcher.addURI(authority, table + "/#", 2);
		return true;
	}

	private String where(Uri uri, String selection) {
		switch (uriMatcher.match(uri)) {
		case 1:
			return selection;
		case 2:
			// For example, .../smokes/7 with the selection "type=1 OR x=2" becomes "_id=7 AND
			// (type=1 OR x=2)"; the parentheses keep the OR from escaping the id filter.
			return "_id=" + ContentUris.parseId(uri) + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	private void notifyChange(Uri uri) {
		getContext().getContentResolver().notifyChange(uri, null);
	}

	@Override
	public String getType(Uri uri) {
		// A table URI returns the caller's selection, null here, while an id URI returns a
		// non-null _id clause, so null means the directory type. Unknown URIs throw.
		return where(uri, null) == null ? dirType : itemType;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = dbHelper.getReadableDatabase().query(table, projection, where(uri, selection), selectionArgs, null, null, sortOrder);
		// Lets this cursor's observers hear later notifyChange calls on the same URI.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		where(uri, null);
		long rowId = dbHelper.getWritableDatabase().insert(table, null, values);
		// SQLiteDatabase.insert returns -1 on failure and row ids start at 1, so any value at or
		// below zero means no row was written.
		if (rowId <= 0) {
			throw new SQLException("Failed to insert row into " + uri);
		}
		notifyChange(uri);
		return ContentUris.withAppendedId(uri, rowId);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = dbHelper.getWritableDatabase().update(table, values, where(uri, selection), selectionArgs);
		// Observers are notified even when no row changed.
		notifyChange(uri);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = dbHelper.getWritableDatabase().delete(table, where(uri, selection), selectionArgs);
		notifyChange(uri);
		return count;
	}
}
