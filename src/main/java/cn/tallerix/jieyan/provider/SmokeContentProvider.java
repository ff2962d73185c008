/*
 * Provider over the smokes table, using SmokeProviderConfig for MIME types and authority and
 * SmokesDbHelper for the database.
 */
package cn.tallerix.jieyan.provider;

public class SmokeContentProvider extends TableContentProvider {

	public SmokeContentProvider() {
		super("smokes", SmokeProviderConfig.DIR_TYPE, SmokeProviderConfig.ITEM_TYPE);
	}

	@Override
	public boolean onCreate() {
		return init(new SmokesDbHelper(getContext()), SmokeProviderConfig.AUTHORITY);
	}
}
