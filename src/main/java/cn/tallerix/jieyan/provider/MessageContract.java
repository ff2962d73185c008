/*
 * Gives the content URI for the message path and its directory and item MIME types; the URI is
 * built from MessageProviderConfig.AUTHORITY once, when this class is first loaded.
 */
package cn.tallerix.jieyan.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class MessageContract implements BaseColumns {

	public static Uri CONTENT_URI = Uri.parse("content://"
			+ MessageProviderConfig.AUTHORITY + "/message");

	public static String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.changhe.app.ble.jieyan.message.provider";

	public static String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.changhe.app.ble.jieyan.message.provider";

}
