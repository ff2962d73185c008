/*
 * Opens the bind screen: a click on the view this listener is attached to starts BindAsyncActivity
 * from the activity hosting the pull-refresh fragment.
 */
package cn.tallerix.jieyan.fragment;

import android.content.Intent;
import android.view.View;

import cn.tallerix.jieyan.activity.BindAsyncActivity;

final class BindAsyncClickListener implements android.view.View.OnClickListener {

    final SmartFragmentPullRefresh pullRefresh;

    BindAsyncClickListener(SmartFragmentPullRefresh pullRefreshFragmentSmart) {
        super();
        this.pullRefresh = pullRefreshFragmentSmart;
    }

    @Override
    public final void onClick(View view) {
        // The host activity is the Intent's context, while the fragment itself issues
        // startActivity.
        Intent intent = new Intent(pullRefresh.getActivity(), BindAsyncActivity.class);
        pullRefresh.startActivity(intent);
    }
}
