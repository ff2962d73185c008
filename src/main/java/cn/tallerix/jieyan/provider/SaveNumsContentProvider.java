/*
 * Provider over the savenums table, using NumsProviderConfig for MIME types and authority and
 * SaveNumsDbHelper for the database.
 */
package cn.tallerix.jieyan.provider;

public class SaveNumsContentProvider extends TableContentProvider {

	public SaveNumsContentProvider() {
		super("savenums", NumsProviderConfig.DIR_TYPE, NumsProviderConfig.ITEM_TYPE);
	}

	@Override
	public boolean onCreate() {
		return init(new SaveNumsDbHelper(getContext()), NumsProviderConfig.AUTHORITY);
	}
}
