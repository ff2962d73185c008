/*
 * Loads a bitmap from url through BitmapLoader and posts it to the handler as message 103 with an
 * ImageUrl of bitmap and url. The caller's what value returns as arg1, so one handler can match
 * each bitmap to its request.
 */
package cn.tallerix.jieyan.util;

import android.graphics.Bitmap;
import android.os.Handler;

import cn.tallerix.jieyan.image.loader.BitmapLoader;
import cn.tallerix.jieyan.infor.ImageUrl;

public final class ImageFetchTask implements Runnable {
	// 图片地址
	private String url;

	private Handler handler;

	/**
	 * Sent back unchanged as arg1 of the result message.
	 */
	private int what;

	/**
	 * 创建抓取任务
	 * 
	 * @param handler
	 *            接收结果的Handler
	 * @param what
	 *            随结果消息返回的参数
	 * @param url
	 *            图片地址
	 */
	public ImageFetchTask(Handler handler, int what, String url) {
		this.handler = handler;
		this.url = url;
		this.what = what;
	}

	@Override
	public final void run() {
		Bitmap mBitmap = BitmapLoader.loadBitmap(url);

		ImageUrl imageUrl = new ImageUrl(mBitmap, url);

		handler.obtainMessage(103, what, -1, imageUrl)
				.sendToTarget();
	}

}
