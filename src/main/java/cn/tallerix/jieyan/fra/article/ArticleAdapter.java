/*
 * Binds a shared list of articles to list rows, filling each row's title, summary and thumbnail.
 * getView recycles rows through a ViewHolder and looks each thumbnail up first in the memory
 * cache, then in the file store. When both miss, it sends message 102 with the row position and
 * URL to the handler it was given, and shows a placeholder meanwhile. The list belongs to the
 * owning fragment as well, so rows added there show up after notifyDataSetChanged.
 */
package cn.tallerix.jieyan.fra.article;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.tallerix.jieyan.R;
import cn.tallerix.jieyan.data.cache.BitmapStore;
import cn.tallerix.jieyan.data.cache.ImageMemoryCache;
import cn.tallerix.jieyan.infor.Article;

import java.util.HashMap;
import java.util.List;

public class ArticleAdapter extends BaseAdapter {
	
	private boolean enabled = false;

	/**
	 * Static, so every adapter instance shares it, and each constructor replaces it; keys are row
	 * indexes.
	 */
	private static HashMap<Integer, Boolean> selectionStates;

	private List<Article> articles;
	private LayoutInflater inflater;
	private Context context;
	private BluetoothAdapter bluetoothAdapter;
	private Handler handler;
	private BitmapStore fileCache;
	private ImageMemoryCache memoryCache;
	
	public ArticleAdapter(Context context, List<Article> articles,Handler handler) {
		this.context = context;
		this.articles = articles;
		this.handler = handler;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		selectionStates = new HashMap<Integer, Boolean>();
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		fileCache = new BitmapStore();
		memoryCache = new ImageMemoryCache(context);
		initStates();
	}

	/**
	 * Marks each row index present at construction as unselected; rows added later get no entry.
	 */
	private void initStates() {
		for (int i = 0; i < articles.size(); i++) {
			selectionStates.put(i, false);
		}
	}

	@Override
	public int getCount() {
		return articles.size();
	}

	@Override
	public Object getItem(int position) {
		return articles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override 
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		/**
		 * Check if convertView is null. If yes, create a view object from the xml layout resources.
		 * */
		if (convertView == null) {
			/**
			 * Method inflate takes two input parameters, resource id and root.
			 * The root is null here.
			 * */
				convertView = inflater.inflate(R.layout.article, null);
				holder = new ViewHolder(this);
				holder.titleView = (TextView)convertView.findViewById(R.id.tv_title);
				holder.summaryView = (TextView)convertView.findViewById(R.id.tv_summary);
				holder.imageView = (ImageView) convertView.findViewById(R.id.thumb_image);
				
				convertView.setTag(holder);
		}else{
			// Recycled rows carry the holder under the R.id.TAG key, set at the end of getView;
			// the plain tag is overwritten with the Article.
			holder = (ViewHolder)convertView.getTag(R.id.TAG);
		}
			
		 
		Article article = articles.get(position);
		
		holder.titleView.setText(article.getTitle());
		holder.summaryView.setText(article.getSummary());
		
		String url = article.getImage();
		// Memory is checked before the file store; a file hit is copied into memory, so the next
		// bind of the same URL skips the file read.
		Bitmap bitmap = memoryCache.getBitmap(url);
		if(bitmap == null){
			Log.e(ArticleAdapter.class.getSimpleName(), "内存缓存为空, path: "+url+" " );
			bitmap = fileCache.getBitmap(url);
			if(bitmap == null){
				// not cached anywhere: ask the fragment to download it
				handler.obtainMessage(102, position, -1,url).sendToTarget();
			}else{
				memoryCache.putBitmap(url, bitmap);
				fileCache.saveBitmap(bitmap, url);
			}
		}

		// Null here means a download was requested; the placeholder stays until onImageLoaded sets
		// the fetched bitmap on the row.
		if(bitmap == null){
			holder.imageView.setImageResource(R.drawable.poster);
		}else{
			holder.imageView.setImageBitmap(bitmap);
		}
		
		// The plain tag holds the Article that onItemClick reads, and the keyed tag holds the
		// holder for recycling and for onImageLoaded.
		convertView.setTag(article);
		convertView.setTag(R.id.TAG, holder);
		
		return convertView;
	}

}
