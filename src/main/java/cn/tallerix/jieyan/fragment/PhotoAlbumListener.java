/*
 * Click listener that only dismisses MeFragment's photo dialog and starts no activity.
 */
package cn.tallerix.jieyan.fragment;

import android.view.View;

final class PhotoAlbumListener implements View.OnClickListener
{
    final MeFragment fragment;

    PhotoAlbumListener(MeFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        fragment.photoDialog.dismiss();
    }
}
