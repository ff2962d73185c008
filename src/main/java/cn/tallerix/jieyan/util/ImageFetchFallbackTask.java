/*
 * Loads a bitmap from url through BitmapLoader on whatever thread runs it. It sends the result to
 * the handler as message 104, with both args -1 and an ImageUrl pairing the bitmap with its url.
 */
package cn.tallerix.jieyan.util;

import android.graphics.Bitmap;
import android.os.Handler;

import cn.tallerix.jieyan.image.loader.BitmapLoader;
import cn.tallerix.jieyan.infor.ImageUrl;

public final class ImageFetchFallbackTask implements Runnable {
	// 图片地址
	private String url;

	private Handler handler;

	/**
	 * 创建抓取任务
	 * 
	 * @param handler
	 *            接收结果的Handler
	 * @param url
	 *            图片地址
	 */
	public ImageFetchFallbackTask(Handler handler, String url) {
		this.handler = handler;
		this.url = url;
	}

	@Override
	public final void run() {
		Bitmap mBitmap = BitmapLoader.loadBitmap(url);

		ImageUrl imageUrl = new ImageUrl(mBitmap, url);

		// sendToTarget queues the message on the handler's own thread, so the receiver can update
		// views there.
		handler.obtainMessage(104, -1, -1, imageUrl)
				.sendToTarget();
	}

}
