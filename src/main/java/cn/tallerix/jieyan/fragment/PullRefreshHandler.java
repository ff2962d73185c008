/*
 * Handler bound, through the no-argument constructor, to the looper of the thread that creates it;
 * the fragment posts its delayed runnables here. Messages with code 0 or any other code get no
 * handling beyond the base Handler.
 */
package cn.tallerix.jieyan.fragment;

import android.os.Handler;
import android.os.Message;

final class PullRefreshHandler extends Handler {

    final SmartFragmentPullRefresh pullRefresh;

    PullRefreshHandler(SmartFragmentPullRefresh pullRefreshFragmentSmart) {
        super();
        this.pullRefresh = pullRefreshFragmentSmart;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case 0:
            break;
        default:
            break;
        }
    }
}
