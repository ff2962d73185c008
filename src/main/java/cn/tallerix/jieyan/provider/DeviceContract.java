/*
 * Builds the content URI for the devices path from the device provider authority, reading that
 * authority once when this class is first loaded.
 */
package cn.tallerix.jieyan.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class DeviceContract implements BaseColumns {

	public static Uri CONTENT_URI = Uri.parse("content://"
			+ DeviceProviderConfig.AUTHORITY + "/devices");
}
