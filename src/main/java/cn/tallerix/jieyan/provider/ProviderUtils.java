/*
 * Offers two write helpers over any content URI that first look for a matching row and then either
 * update or insert. Both build an AND-joined "key=?" filter from the given keys, take each
 * argument from the same-named entry in values, and query the resolver with it. upsert always
 * reports true; insertIfAbsent reports whether it inserted.
 */
package cn.tallerix.jieyan.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public final class ProviderUtils {

	public static boolean upsert(Context context, Uri uri, ContentValues values,
			String... compareKeys) {
		ContentResolver cr = context.getContentResolver();
		// 查找条件
		String selection = null;
		String[] selectionArgs = null;
		// With no compare keys, selection and selectionArgs stay null, so the query matches every
		// row at the URI.
		if (compareKeys.length > 0) {
			selection = new String();
			selectionArgs = new String[compareKeys.length];
		}
		// Keys "mac" and "userid" give the selection "mac=? and userid=?"; only the last key omits
		// the trailing " and ".
		for (int i = 0; i < compareKeys.length; i++) {
			if (compareKeys.length - i > 1) {
				selection += compareKeys[i] + "=? and ";
			} else {
				selection += compareKeys[i] + "=?";
			}
			// getAsString yields null when values lacks the key, so every compare key should be
			// present in values.
			selectionArgs[i] = values.getAsString(compareKeys[i]);
		}
		Cursor cursor = cr.query(uri, null, selection, selectionArgs, null);
		cursor.moveToFirst();
		// On a match, a "nick" entry is dropped before updating, so existing rows keep their
		// stored nick while new rows get the supplied one; the update uses the same filter and so
		// touches every matching row.
		if (cursor.getCount() > 0) {
			if (values.containsKey("nick")) {
				values.remove("nick");
			}
			cr.update(uri, values, selection, selectionArgs);
		} else {
			cr.insert(uri, values);
		}
		cursor.close();
		return true;
	}

	public static boolean insertIfAbsent(Context context, Uri uri,
			ContentValues values, String... compareKeys) {
		ContentResolver cr = context.getContentResolver();
		// 查找条件
		String selection = null;
		String[] selectionArgs = null;
		if (compareKeys.length > 0) {
			selection = new String();
			selectionArgs = new String[compareKeys.length];
		}
		for (int i = 0; i < compareKeys.length; i++) {
			if (compareKeys.length - i > 1) {
				selection += compareKeys[i] + "=? and ";
			} else {
				selection += compareKeys[i] + "=?";
			}
			selectionArgs[i] = values.getAsString(compareKeys[i]);
		}
		Cursor cursor = cr.query(uri, null, selection, selectionArgs, null);
		cursor.moveToFirst();
		// Any matching row means nothing is written and false is returned; the cursor is closed on
		// both paths.
		if (cursor.getCount() > 0) {
			cursor.close();
			return false;
		} else {
			cr.insert(uri, values);
			cursor.close();
			return true;
		}
	}

}
