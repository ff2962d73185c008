/*
 * List adapter that shows one avatar image per path in imagePaths, reading bitmaps from
 * LogoutHelper.bitmapCache. A cache miss starts a BitmapLoadTask for that path. When the task
 * finishes, it fills the cache and calls notifyDataSetChanged, so getView runs again and finds the
 * bitmap.
 */
package cn.tallerix.jieyan.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import cn.tallerix.jieyan.LogoutHelper;
import cn.tallerix.jieyan.R;

public final class ImageAdapter extends BaseAdapter {
		private Context context;
		private List<String> imagePaths;

		public ImageAdapter(List<String> imagePaths, Context c) {
			super();
			this.imagePaths = imagePaths;
			this.context = c;
		}

		public final int getCount() {
			return this.imagePaths.size();
		}

		public final Object getItem(int position) {
			return this.imagePaths.get(position);
		}

		public final long getItemId(int position) {
			// Item ids are the row positions, so they change whenever the list changes.
			return position;
		}

		public final View getView(int position, View convertView,
				ViewGroup parent) {
			View v = convertView;
			Bitmap bitmap = LogoutHelper.bitmapCache.get(this.imagePaths.get(position));
			// Recycled rows are reused; only a missing convertView is inflated from avatar_layout.
			if (v == null) {
				v = LayoutInflater.from(this.context).inflate(
						R.layout.avatar_layout, null);
			}
			// On a miss, a download starts for this row on every call that sees the miss.
			if (bitmap == null) {
				// 后台下载，完成后刷新列表
				new BitmapLoadTask(this)
						.execute(new String[] { this.imagePaths.get(position) });
			}
			ImageView imageView = (ImageView) v.findViewById(R.id.avatar);
			// Bitmap may be null here, which blanks the image on a recycled row until the download
			// finishes and the list is redrawn.
			imageView.setImageBitmap(bitmap);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			return v;
		}
	}
