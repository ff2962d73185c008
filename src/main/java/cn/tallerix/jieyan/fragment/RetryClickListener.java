/*
 * Click listener that restarts a sync through the fragment's startSync(false), the same call made
 * after a Bluetooth state change or after Bluetooth is turned on from the dialog.
 */
package cn.tallerix.jieyan.fragment;

import android.view.View;

final class RetryClickListener implements android.view.View.OnClickListener {

    final SmartFragmentPullRefresh pullRefresh;

    RetryClickListener(SmartFragmentPullRefresh pullRefreshFragmentSmart) {
        super();
        this.pullRefresh = pullRefreshFragmentSmart;
    }

    @Override
    public final void onClick(View view) {
        //重新同步操作
        pullRefresh.startSync(false);
    }
}
