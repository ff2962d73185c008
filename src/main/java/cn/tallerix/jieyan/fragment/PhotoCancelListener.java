/*
 * Opens an image picker over external media from MeFragment, with request code 200, then closes
 * the photo dialog.
 */
package cn.tallerix.jieyan.fragment;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

final class PhotoCancelListener implements View.OnClickListener
{
    final MeFragment fragment;

    PhotoCancelListener(MeFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        Intent intent;
        try
        {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            // If starting the picker throws, for example when no app handles ACTION_PICK, a short
            // toast is shown instead; the dialog is dismissed in both cases.
            fragment.startActivityForResult(intent, 200);
        }
        catch (Exception e)
        {
            Toast.makeText(fragment.activity, "设备不支持设置头像", Toast.LENGTH_SHORT).show();
        }
        fragment.photoDialog.dismiss();
    }
}
