/*
 * Opens the QR code capture screen: a click starts ErCodeCaptureActivity, with the host activity
 * as the Intent's context and the pull-refresh fragment launching it.
 */
package cn.tallerix.jieyan.fragment;

import android.content.Intent;
import android.view.View;

import cn.tallerix.jieyan.activity.ErCodeCaptureActivity;

final class QrCaptureClickListener implements android.view.View.OnClickListener {

    final SmartFragmentPullRefresh pullRefresh;

    QrCaptureClickListener(SmartFragmentPullRefresh pullRefreshFragmentSmart) {
        super();
        this.pullRefresh = pullRefreshFragmentSmart;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(pullRefresh.getActivity(), ErCodeCaptureActivity.class);
        pullRefresh.startActivity(intent);
    }
}
