/*
 * Requests the next page whenever the last list item becomes visible; loadArticles drops the call
 * while a request is pending.
 */
package cn.tallerix.jieyan.fra.article;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class LastItemListener implements PullToRefreshBase.OnLastItemVisibleListener {
	final ArticleListFragment fragment;

	LastItemListener(ArticleListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onLastItemVisible() {
		fragment.loadArticles();
	}
}
