/*
 * Adapter over a fixed list of prebuilt views that ignores convertView. Each view's minimum height
 * is set to the parent's height minus the given offset. With a parent of 800 px and an offset of
 * 200, each row is at least 600 px tall. Every row reports disabled, so none can be clicked or
 * selected.
 */
package cn.tallerix.jieyan.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public final class ViewListAdapter extends BaseAdapter {
		private int minHeight;
		private List<View> views;
		
		public ViewListAdapter(List<View> views, int height) {
			this.views  = views;
			this.minHeight = height;
		}
		
		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public Object getItem(int position) {
			return views.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = views.get(position);
			// Recomputed on each getView, so the minimum follows the parent's current height.
			v.setMinimumHeight(parent.getHeight() - minHeight);
			return v;
		}
		
		@Override
		public boolean isEnabled(int position) {
			return false;
		}
	}
