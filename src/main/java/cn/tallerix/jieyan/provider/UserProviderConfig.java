/*
 * Holds the user provider authority and its MIME types; UserContentProvider.onCreate replaces the
 * authority with one built from the package name.
 */
package cn.tallerix.jieyan.provider;

public final class UserProviderConfig {

	public static String AUTHORITY = "changhe.app.ble.user.cn.tallerix.jieyan";

	public static String DIR_TYPE = "vnd.android.cursor.dir/vnd.changhe.app.ble.jieyan.user.provider";

	public static String ITEM_TYPE = "vnd.android.cursor.item/vnd.changhe.app.ble.jieyan.user.provider";

	public static void setAuthority(String authority) {
		AUTHORITY = authority;
	}
}
