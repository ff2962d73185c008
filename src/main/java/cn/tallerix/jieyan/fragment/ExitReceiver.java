package cn.tallerix.jieyan.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ExitReceiver extends BroadcastReceiver
{
    final MeFragment fragment;

    ExitReceiver(MeFragment fragment)
    {
        this.fragment=fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        if (intent.getAction().equals("cn.tallerix.jieyan.otheraction"))
        {
            fragment.onActivityResult(intent.getIntExtra("arg0", -1), intent.getIntExtra("arg1", -1), intent);
        }
    }
}
