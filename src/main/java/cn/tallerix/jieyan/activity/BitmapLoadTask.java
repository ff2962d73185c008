/*
 * AsyncTask that downloads one image URL, decodes it to a Bitmap and stores it in
 * LogoutHelper.bitmapCache under that URL. If the decode succeeds, the owning ImageAdapter is told
 * to redraw, so its getView then finds the cached bitmap.
 */
package cn.tallerix.jieyan.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import cn.tallerix.jieyan.LogoutHelper;

// 后台下载图片并放入缓存
final class BitmapLoadTask extends AsyncTask {
		final ImageAdapter adapter;

		BitmapLoadTask(ImageAdapter a) {
			this.adapter = a;
		}

		/**
		 * Only the first parameter is used as the URL. Any exception is printed and makes the
		 * method return the bitmap as decoded so far, or null.
		 */
		private Bitmap loadBitmap(String... params) {
			Bitmap bitmap = null;
			try {
				URL url = new URL(params[0]);
				URLConnection conn = url.openConnection();
				conn.connect();
				InputStream is = conn.getInputStream();
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
				LogoutHelper.bitmapCache.put(params[0], bitmap);
			}catch(Exception e){
				e.printStackTrace();
			}
			return bitmap;
		}

		/**
		 * The raw Object varargs are cast to String[], so execute must be given a String array.
		 */
		protected final Object doInBackground(Object... params) {
			return loadBitmap((String[]) params);
		}

		protected final void onPostExecute(Object object) {
			Bitmap bitmap = (Bitmap) object;
			// A null result, from a failed download or decode, triggers no redraw.
			if (bitmap != null) {
				this.adapter.notifyDataSetChanged();
			}
		}
	}
