package cn.tallerix.jieyan.provider;

public class DeviceContentProvider extends TableContentProvider {

	public DeviceContentProvider() {
		super("devices", DeviceProviderConfig.DIR_TYPE, DeviceProviderConfig.ITEM_TYPE);
	}

	@Override
	public boolean onCreate() {
		String authority = "changhe.app.ble.device." + getContext().getPackageName();
		DeviceProviderConfig.setAuthority(authority);
		return init(new DevicesDbHelper(getContext()), authority);
	}
}
