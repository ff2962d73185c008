/*
 * Holds the message provider authority, which setAuthority can replace at runtime.
 */
package cn.tallerix.jieyan.provider;

public final class MessageProviderConfig {

	public static String AUTHORITY = "changhe.app.ble.message.cn.tallerix.jieyan";

	public static void setAuthority(String authority) {
		AUTHORITY = authority;
	}
}
