/*
 * Runs on the handler's looper and routes image messages to MeFragment: what 103 caches the image
 * and what 104 saves it as the icon.
 */
package cn.tallerix.jieyan.fragment;

import android.os.Handler;
import android.os.Message;

import cn.tallerix.jieyan.infor.ImageUrl;

final class AvatarHandler extends Handler
{
    final MeFragment fragment;

    AvatarHandler(MeFragment fragment)
    {
        this.fragment=fragment;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        // msg.obj must be an ImageUrl for both codes, or the cast throws ClassCastException; any
        // other what value is ignored.
        switch (msg.what)
        {
        case 103:
            ImageUrl imageUrl = (ImageUrl)msg.obj;
            fragment.cacheImage(imageUrl);
            break;
        case 104:
            ImageUrl result = (ImageUrl)msg.obj;
            fragment.saveIcon(result);
        }
    }
}
