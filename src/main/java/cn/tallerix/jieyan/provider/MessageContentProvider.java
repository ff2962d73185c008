/*
 * Provider over the message table; its MIME types come from MessageContract, but its authority
 * comes from MessageProviderConfig.
 */
package cn.tallerix.jieyan.provider;

public class MessageContentProvider extends TableContentProvider {

	public MessageContentProvider() {
		super("message", MessageContract.CONTENT_TYPE, MessageContract.CONTENT_ITEM_TYPE);
	}

	@Override
	public boolean onCreate() {
		return init(new MessagesDbHelper(getContext()), MessageProviderConfig.AUTHORITY);
	}
}
