/*
 * Handles a pull-to-refresh gesture by stamping the header's last-updated label with the current
 * abbreviated date and time. After a 3 second delay on the fragment's handler, it redraws the list
 * and ends the refresh, without requesting any new page.
 */
package cn.tallerix.jieyan.fra.article;

import android.text.format.DateUtils;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

	final ArticleListFragment fragment;

	RefreshListener(ArticleListFragment fra) {
		fragment = fra;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(
				fragment.activity.getApplicationContext(),
				System.currentTimeMillis(),
				DateUtils.FORMAT_ABBREV_ALL
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_SHOW_TIME);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		fragment.handler.postDelayed(new DelayedRefreshTask(this), 3000L);
	}
}
