package cn.tallerix.jieyan.provider;

public class SaveNumsContentProvider extends TableContentProvider {

	public SaveNumsContentProvider() {
		super("savenums", NumsProviderConfig.DIR_TYPE, NumsProviderConfig.ITEM_TYPE);
	}

	@Override
	public boolean onCreate() {
		String authority = "changhe.app.ble.nums." + getContext().getPackageName();
		NumsProviderConfig.setAuthority(authority);
		return init(new SaveNumsDbHelper(getContext()), authority);
	}
}
