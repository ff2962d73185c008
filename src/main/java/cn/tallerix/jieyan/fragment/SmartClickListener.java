/*
 * Click handler shared by the four buttons inside SmartFragmentPullRefresh's data view. It maps
 * each view id to an activity and starts that activity from the fragment, using the fragment's
 * host activity as the intent context.
 */
package cn.tallerix.jieyan.fragment;

import android.content.Intent;
import android.view.View;

import cn.tallerix.jieyan.R;
import cn.tallerix.jieyan.activity.BindAsyncActivity;
import cn.tallerix.jieyan.activity.DetailActivity;
import cn.tallerix.jieyan.activity.ErCodeCaptureActivity;
import cn.tallerix.jieyan.activity.ReportActivity;

final class SmartClickListener implements View.OnClickListener
{
    final SmartFragmentPullRefresh fragment;

    SmartClickListener(SmartFragmentPullRefresh smartfragment)
    {
        fragment = smartfragment;
    }

    @Override
    public final void onClick(View view)
    {
        // Ids outside the four cases do nothing. The intents carry no extras, so the target
        // activities receive no data from this screen.
        switch (view.getId())
        {
            case R.id.iv_bind:
                // fragment.activity is set in BaseFragment.onCreate; clicks arrive after that
                // point, because the listeners are attached in onCreateView.
                Intent intent2 = new Intent(fragment.activity, BindAsyncActivity.class);
                fragment.startActivity(intent2);
                break;
            case R.id.layout_qrcode:
                Intent intent1 = new Intent(fragment.activity, ErCodeCaptureActivity.class);
                fragment.startActivity(intent1);
                break;
            case R.id.unbind:
                Intent intent3 = new Intent(fragment.activity, DetailActivity.class);
                fragment.startActivity(intent3);
                break;
            case R.id.bind_change:
                Intent intent4 = new Intent(fragment.activity, ReportActivity.class);
                fragment.startActivity(intent4);
                break;
        }

    }
}
