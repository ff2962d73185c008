package cn.tallerix.jieyan.provider;

public class SmokeContentProvider extends TableContentProvider {

	public SmokeContentProvider() {
		super("smokes", SmokeProviderConfig.DIR_TYPE, SmokeProviderConfig.ITEM_TYPE);
	}

	@Override
	public boolean onCreate() {
		String authority = "changhe.app.ble.smoke." + getContext().getPackageName();
		SmokeProviderConfig.setAuthority(authority);
		return init(new SmokesDbHelper(getContext()), authority);
	}
}
