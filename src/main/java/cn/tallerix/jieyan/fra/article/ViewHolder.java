/*
 * Holds one row's views and the adapter that created it; getView fills it and onImageLoaded reads
 * its image view.
 */
package cn.tallerix.jieyan.fra.article;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
	final ArticleAdapter adapter;
	ImageView imageView;
	TextView titleView;
	TextView summaryView;
	
	ViewHolder(ArticleAdapter adapter){
		 this.adapter = adapter;
	}
}
