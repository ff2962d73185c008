/*
 * Provider over the devices table; its MIME types and authority come from DeviceProviderConfig and
 * its database from DevicesDbHelper.
 */
package cn.tallerix.jieyan.provider;

public class DeviceContentProvider extends TableContentProvider {

	public DeviceContentProvider() {
		super("devices", DeviceProviderConfig.DIR_TYPE, DeviceProviderConfig.ITEM_TYPE);
	}

	@Override
	public boolean onCreate() {
		return init(new DevicesDbHelper(getContext()), DeviceProviderConfig.AUTHORITY);
	}
}
