/*
 * Asks MeFragment to refresh its nickname for every intent it receives, without checking the
 * action.
 */
package cn.tallerix.jieyan.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class NickReceiver extends BroadcastReceiver
{
    final MeFragment fragment;

    NickReceiver(MeFragment fragment)
    {
        this.fragment=fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        fragment.refreshNick();
    }
}
