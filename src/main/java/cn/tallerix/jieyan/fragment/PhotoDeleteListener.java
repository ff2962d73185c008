/*
 * Click listener bound to MeFragment whose onClick does nothing, so clicks on its view have no
 * effect.
 */
package cn.tallerix.jieyan.fragment;

import android.view.View;

final class PhotoDeleteListener implements View.OnClickListener
{
    final MeFragment fragment;

    PhotoDeleteListener(MeFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
    }
}
