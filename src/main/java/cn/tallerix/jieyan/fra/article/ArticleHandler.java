/*
 * Routes the fragment's messages: 102 (arg1 position, URL) starts a fetch through loadImage, 103
 * (arg1 position, ImageUrl) goes to onImageLoaded, other codes are ignored.
 */
package cn.tallerix.jieyan.fra.article;

import android.os.Handler;
import android.os.Message;

import cn.tallerix.jieyan.infor.ImageUrl;

final class ArticleHandler extends Handler {
	
	final ArticleListFragment fragment;
	
	ArticleHandler(ArticleListFragment fra){
		fragment = fra;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 102:
			String url = (String) msg.obj;
			fragment.loadImage(msg.arg1, url);
			break;
		case 103:
			ImageUrl bitmapUrl = (ImageUrl) msg.obj;
			fragment.onImageLoaded(msg.arg1, bitmapUrl);
			break;
		default:
			break;
		}
	}
}
