/*
 * Serves the userdatas table of users.db through the content resolver, accepting only the
 * whole-table path and the path with a numeric row id. onCreate builds the authority from the
 * app's package name, registers both paths in the shared matcher and publishes that authority to
 * UserProviderConfig. Queries, inserts, updates and deletes each pick their behaviour from the
 * match code, and writes notify observers of the URI they changed.
 */
package cn.tallerix.jieyan.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

public class UserContentProvider extends ContentProvider {
	/**
	 * Maps URIs to code 5 for the whole table and 6 for one row; it is filled in onCreate, so it
	 * matches nothing before then.
	 */
	private static final UriMatcher sUriMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);
	/**
	 * Used as the query projection map with strict mode on, so only these column names can be
	 * requested.
	 */
	private static HashMap<String, String> sProjectionMap = new HashMap<String, String>();
	private UsersDbHelper dbHelper;
	static {
		sProjectionMap.put("_id", "_id");
		sProjectionMap.put("userid", "userid");
		sProjectionMap.put("usernick", "usernick");
		sProjectionMap.put("year", "year");
		sProjectionMap.put("sex", "sex");
		sProjectionMap.put("email", "email");
		sProjectionMap.put("username", "username");
		sProjectionMap.put("phone", "phone");
		sProjectionMap.put("img", "img");
		sProjectionMap.put("pwd", "pwd");
		sProjectionMap.put("qqaccount", "qqaccount");
		sProjectionMap.put("sinaaccount", "sinaaccount");
		sProjectionMap.put("sinaaccount_token", "sinaaccount_token");
		sProjectionMap.put("qqaccount_token", "qqaccount_token");
		sProjectionMap.put("macs", "macs");
		sProjectionMap.put("lasttime", "lasttime");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count = 0;
		switch (sUriMatcher.match(uri)) {
		// Whole-table deletes apply the caller's selection as given and notify on the table URI.
		case 5:
			count = db.delete("userdatas", selection, selectionArgs);
			getContext().getContentResolver().notifyChange(uri, null);
			return count;
		case 6:
			// The matcher's "#" accepts digits only, so this segment is numeric; id 42 with
			// selection "sex=?" deletes where "_id=42 AND (sex=?)".
			String userId = uri.getPathSegments().get(1);
			count = db.delete(
					"userdatas",
					"_id"
							+ "="
							+ userId
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ')' : ""), selectionArgs);
			getContext().getContentResolver().notifyChange(uri, null);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return count;
	}

	/**
	 * Returns the directory MIME type for code 5 and the item type for code 6.
	 */
	@Override
	public String getType(Uri uri) {
		String result = null;
		switch (sUriMatcher.match(uri)) {
		case 5:
			result = UserProviderConfig.DIR_TYPE;
			break;
		case 6:
			result = UserProviderConfig.ITEM_TYPE;
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return result;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Copies the incoming values, or starts empty when they are null, so defaults never change
		// the caller's object.
		ContentValues finalValues;
		if (values != null) {
			finalValues = new ContentValues(values);
		} else {
			finalValues = new ContentValues();
		}
		switch (sUriMatcher.match(uri)) {
		case 5:
			// Missing columns are filled with defaults: userid, sex and year get 0 and the text
			// columns get an empty string.
			if (finalValues.containsKey("userid") == false) {
				finalValues.put("userid", 0);
			}
			if (finalValues.containsKey("usernick") == false) {
				finalValues.put("usernick", "");
			}
			if (finalValues.containsKey("sex") == false) {
				finalValues.put("sex", 0);
			}
			if (finalValues.containsKey("year") == false) {
				finalValues.put("year", 0);
			}
			if (finalValues.containsKey("username") == false) {
				finalValues.put("username", "");
			}
			if (finalValues.containsKey("email") == false) {
				finalValues.put("email", "");
			}
			if (finalValues.containsKey("phone") == false) {
				finalValues.put("phone", "");
			}
			if (finalValues.containsKey("img") == false) {
				finalValues.put("img", "");
			}
			if (finalValues.containsKey("pwd") == false) {
				finalValues.put("pwd", "");
			}
			if (finalValues.containsKey("lasttime") == false) {
				finalValues.put("lasttime", "");
			}
			// userid is UNIQUE ON CONFLICT REPLACE in the table onCreate makes, so inserting an
			// existing userid, including the default 0, replaces that user's row.
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			long rowId = db.insert("userdatas", null, finalValues);
			// A rowId of -1 signals a failed insert and is turned into an SQLException; on success
			// observers of the new row URI are notified and that URI is returned.
			if (rowId > 0) {
				Uri userUri = ContentUris.withAppendedId(uri, rowId);
				getContext().getContentResolver().notifyChange(userUri, null);
				return userUri;
			} else {
				throw new SQLException("Failed to insert row into " + uri);
			}
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public boolean onCreate() {
		dbHelper = new UsersDbHelper(getContext());
		String authority = "changhe.app.ble.user."
				+ getContext().getPackageName();
		sUriMatcher.addURI(authority, "userdatas", 5);
		sUriMatcher.addURI(authority, "userdatas/#", 6);
		// Contract URIs read AUTHORITY once when their class loads, so they pick up this value
		// only if first used after this call.
		UserProviderConfig.setAuthority(authority);
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String orderBy = null;
		switch (sUriMatcher.match(uri)) {
		// A single-row query adds an "_id=N" clause and then falls through to the table setup
		// shared with code 5.
		case 6:
			qb.appendWhere("_id=" + uri.getPathSegments().get(1));
		case 5:
			qb.setTables("userdatas");
			qb.setProjectionMap(sProjectionMap);
			// Strict mode rejects projection columns absent from sProjectionMap instead of passing
			// them through to SQL.
			qb.setStrict(true);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// An empty or null sort order falls back to newest lasttime first.
		if (TextUtils.isEmpty(sortOrder)) {
			orderBy = "lasttime desc";
		} else {
			orderBy = sortOrder;
		}
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = qb.query(db, projection, selection, selectionArgs,
				null, null, orderBy);
		// Registers the query URI so the cursor's observers hear of later notifyChange calls on
		// that URI.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count = 0;
		switch (sUriMatcher.match(uri)) {
		case 5:
			count = db.update("userdatas", values, selection,
					selectionArgs);
			break;
		// As in delete, id 7 with selection "userid=?" updates where "_id=7 AND (userid=?)".
		case 6:
			String noteId = uri.getPathSegments().get(1);
			count = db.update(
					"userdatas",
					values,
					"_id"
							+ "="
							+ noteId
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ')' : ""), selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// Observers are notified even when no row changed.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
