/*
 * Shows one article category as a pull-to-refresh list with paging. newInstance arguments pick a
 * display name and a category. onResume fills an empty list from stored JSON, from
 * application-wide JSON for the default category, or from a network page request. onResult appends
 * each page and advances the offset. Thumbnails take a round trip: the adapter posts 102,
 * loadImage runs an ImageFetchTask on the pool, and message 103 reaches onImageLoaded, which
 * caches the bitmap and updates the visible row. The loading flag allows one page request at a
 * time.
 */
package cn.tallerix.jieyan.fra.article;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.tallerix.jieyan.ExampleApplication;
import cn.tallerix.jieyan.R;
import cn.tallerix.jieyan.activity.ArticleActivity;
import cn.tallerix.jieyan.util.BleCodes;
import cn.tallerix.jieyan.util.ImageFetchTask;
import cn.tallerix.jieyan.data.cache.ArticleStore;
import cn.tallerix.jieyan.data.cache.BitmapStore;
import cn.tallerix.jieyan.data.cache.ImageMemoryCache;
import cn.tallerix.jieyan.infor.AiticleHomeGet;
import cn.tallerix.jieyan.infor.Article;
import cn.tallerix.jieyan.infor.ImageUrl;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.extras.SoundPullEventListener;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ArticleListFragment extends AbstractArticleFragment  implements AdapterView.OnItemClickListener {
	private String name = ArticleListFragment.class.getSimpleName();
	private PullToRefreshListView pullToRefreshList;
	private LinkedList<Article> articleList;
	private ListView listView;
	private ArticleAdapter articleAdapter;
	private BitmapStore fileCache;
	private ImageMemoryCache memoryCache;
	private ArticleStore articleStore;
	private int categoryId = 0;
	private String category = "wrong";
	private View rootView;
	/**
	 * Offset of the next page; it grows by pageSize with every page added, e.g. 0, then 10, then
	 * 20.
	 */
	private int skipOrder = 0;
	private int pageSize = 10;
	ExecutorService executorService = Executors.newScheduledThreadPool(20);
	@SuppressWarnings("deprecation")
	Handler handler = new ArticleHandler(this);
	
	private String cachedJson = null;
	private boolean loading = false;
	 
	public static ArticleListFragment newInstance(String name, int id){
		ArticleListFragment f = new ArticleListFragment();
		
		Bundle arg = new Bundle();
		arg.putString("name", name);
		arg.putInt("id", id);
		f.setArguments(arg);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view hierarchy, list and adapter are built once and kept across later onCreateView
		// calls.
		if(rootView == null){
			rootView = inflater.inflate(R.layout.pulltorefreshlist, null);
			pullToRefreshList =  (PullToRefreshListView)rootView.findViewById(R.id.pull_refresh_list);
			pullToRefreshList.setOnRefreshListener(new RefreshListener(this));
			pullToRefreshList.setOnLastItemVisibleListener(new LastItemListener(this));
			pullToRefreshList.getRefreshableView().setOnCreateContextMenuListener(this);
			listView = pullToRefreshList.getRefreshableView();
			
			if(articleList == null){
				articleList = new LinkedList<Article>();
			}
			
			if(articleAdapter == null){
				articleAdapter = new ArticleAdapter(activity, articleList, handler);
			}
			
			SoundPullEventListener<ListView> event = new SoundPullEventListener<ListView>(activity);
			pullToRefreshList.setOnPullEventListener(event);
			pullToRefreshList.setOnItemClickListener(this);
			listView.setAdapter(articleAdapter);
			
		}
		
	  // A kept rootView may still be attached to its previous container, and Android refuses to
	  // add a view that already has a parent, so it is detached first.
	  ViewGroup parent = (ViewGroup) rootView.getParent();
      if (parent != null) {
          parent.removeView(rootView);
      }
        
		return rootView;
	}
	
	/**
	 * A null bitmap is dropped without caching; a good one goes into both caches before the row is
	 * touched.
	 */
	protected void onImageLoaded(int position, ImageUrl entity) {
		
		if(entity.getBitmap() != null){
			
			memoryCache.putBitmap(entity.getUrl(), entity.getBitmap());
			fileCache.saveBitmap(entity.getBitmap(), entity.getUrl());
			
			int firstIndex = listView.getFirstVisiblePosition();
			int lastIndex = listView.getLastVisiblePosition();
			
			// Only rows on screen, plus one past the last, are updated directly; others get the
			// bitmap from the memory cache when next bound. Children count from the first visible
			// row including headers: position 15 with one header and firstIndex 12 gives child 4.
			if ((position >= firstIndex && position <= lastIndex + 1)) {
				//刷新当前View
				View v = listView.getChildAt(position + listView.getHeaderViewsCount() - firstIndex);
				
				if(v != null && v.getTag(R.id.TAG) instanceof ViewHolder){
					((ViewHolder)v.getTag(R.id.TAG)).imageView.setImageBitmap(entity.getBitmap());
				}
			}
		}
		
	}

	protected void loadImage(int position, String url) {
		// Each fetch gets the handler, row position and URL and runs on the 20-thread pool.
		executorService.execute(new ImageFetchTask(handler,position, url));	
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		name = bundle.getString("name");
		categoryId = bundle.getInt("id",0);
		
		// Maps the numeric id to the path segment used by loadArticles; unknown ids fall back to
		// "wrong", the same as id 0.
		switch(categoryId){
 	    case 0:category = "wrong";break;
 	    case 1:category = "bad";break;
 	    case 2:category = "good";break;
 	    case 3:category = "learn";break;
 	    case 4:category = "news";break;
 	    default:category = "wrong";break;
		}
		
		fileCache = new BitmapStore();
		memoryCache = new ImageMemoryCache(activity);
		articleStore = ArticleStore.getInstance(activity);

		//1. 首先检测缓存
		cachedJson = articleStore.getCache(name);
  }
	
	@Override
	public void onResult(String json, int serviceId) {
		// Cleared first, so a failed or rejected reply still lets the next loadArticles go out.
		loading = false;
		if(json == null){
			showErrorToast();
		}else{
		 switch (serviceId) {
			case 101:

				AiticleHomeGet entity = new Gson().fromJson(json, AiticleHomeGet.class);
				
				// A non-zero code is shown as a message and the page is dropped, so skipOrder
				// stays put and the same page is requested next time.
				if(entity.getCode() != 0){
					showToast(BleCodes.codeToMessage(entity.getCode()));
					return;
				}
				
				// Only the first page, while skipOrder is 0 and category holds the "wrong"
				// literal, is kept application-wide for onResume to reuse.
				if (category == "wrong" && skipOrder == 0) {
					ExampleApplication.getInstance().setKnowledge(json);
				}

				if (articleList != null) {
					// The offset advances by pageSize however many items arrived, e.g. a 4-item
					// last page still moves 10 to 20.
					skipOrder = skipOrder + pageSize;
					articleList.addAll(entity.getItems());
					refreshList(); 
				}else{
					articleList = new LinkedList<Article>();
					articleList.addAll(entity.getItems());
				}
				
				break;
			}
		}
	}	

	final void loadArticles(){
		// Ignores calls while a request is pending, so repeated last-item callbacks do not ask for
		// the same page twice.
		if (loading) {
			return;
		}
		loading = true;
		HashMap<String, Object> infor = new HashMap<String, Object>();
		infor.put("skipOrder", skipOrder);
		infor.put("pageSize", pageSize);
		String path = "/articles/"+category;
		requester.postParams(path, infor);
	}
	
	final void refreshList(){
		articleAdapter.notifyDataSetChanged();
		// Also ends the pull-to-refresh animation.
		pullToRefreshList.onRefreshComplete();
	}
	
	

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int positon, long id) {
		// The row's plain tag is the Article set in getView, so the position is not used.
		Article article = (Article)view.getTag();
		Intent intent = new Intent(activity, ArticleActivity.class);
		intent.putExtra("article", article);
		startActivity(intent);
	
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		 super.onResume();
		 // Cached JSON is used only while the list is empty, so returning to the fragment does not
		 // append it again; it counts as one page for skipOrder.
		 if(cachedJson != null && articleList.size() == 0){
			articleList.addAll(new Gson().fromJson(cachedJson, AiticleHomeGet.class).getItems());
			skipOrder = skipOrder + pageSize;
			articleAdapter.notifyDataSetChanged();
		 }
		 // Without a cache, the default category first tries the JSON kept by onResult; a missing
		 // or empty one falls back to a network request, as do the other categories.
		 if(cachedJson == null && articleList.size() == 0){
				if (category == "wrong") {
					String holderInforJson = ExampleApplication.getInstance().getKnowledge();
					if (holderInforJson != null) {
						AiticleHomeGet homeInfor = new Gson().fromJson(holderInforJson, AiticleHomeGet.class);
						if (homeInfor.getItems().size() != 0) {
							if (articleList != null) {
								skipOrder = skipOrder + pageSize;
								articleList.addAll(homeInfor.getItems());
								articleAdapter.notifyDataSetChanged();
							}else{
								articleList = new LinkedList<Article>();
								articleList.addAll(homeInfor.getItems());
							}
						}else{
							loadArticles();
						}
					}else{
						loadArticles();
					}
				}else{
					loadArticles();
				}
		 }
		MobclickAgent.onPageStart(name);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(name);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The pool stops taking new fetches while running ones finish, so a later loadImage would
		// be rejected.
		executorService.shutdown();
	}

}
