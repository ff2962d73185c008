/*
 * Forwards broadcasts with the "cn.tallerix.jieyan.otheraction" action to the owning MeFragment's
 * onActivityResult, rebuilding the request and result codes from the intent extras.
 */
package cn.tallerix.jieyan.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ActivityResultReceiver extends BroadcastReceiver
{
    final MeFragment fragment;

    ActivityResultReceiver(MeFragment fragment)
    {
        this.fragment=fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        if (intent.getAction().equals("cn.tallerix.jieyan.otheraction"))
        {
            // A missing requestCode or resultCode extra arrives as -1, and the whole intent is
            // passed on as the result data.
            fragment.onActivityResult(intent.getIntExtra("requestCode", -1), intent.getIntExtra("resultCode", -1), intent);
        }
    }
}
