/*
 * Immutable pairing of a bitmap with its URL; unlike most classes in this package, it is not
 * serializable.
 */
package cn.tallerix.jieyan.infor;

import android.graphics.Bitmap;

public class ImageUrl {
	private Bitmap bitmap;
	private String url;

	public ImageUrl(Bitmap bitmap, String url) {
		this.bitmap = bitmap;
		this.url = url;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public String getUrl() {
		return url;
	}
}
