package cn.tallerix.jieyan.task;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

/**
 * 批量插入任务
 * 
 *
 */
public final class BulkInsertTask implements Runnable
{
	// 目标数据URI
	private Uri uri;
	
	// 待插入内容
	private ContentValues[] values;
	
	private Context context;

	/**
	 * 创建批量插入任务
	 * @param context
	 * 应用上下文
	 * @param uri
	 * 插入目标数据uri
	 * @param values
	 * 待插入的内容集合
	 */
	public BulkInsertTask(Context context, Uri uri, ContentValues[] values)
	{
		this.uri = uri;
		this.values = values;
		this.context = context;
	}
	
	@Override
	public final void run()
	{
		// Sends the whole array in one bulkInsert call. The call blocks until the provider has
		// handled every row.
		this.context.getContentResolver().bulkInsert(uri, values);
	}

}
