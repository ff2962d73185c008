/*
 * Launches the camera to capture a photo into icontmp.png at the root of external storage, then
 * closes MeFragment's photo dialog.
 */
package cn.tallerix.jieyan.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;

final class PhotoCameraListener implements View.OnClickListener
{
    final MeFragment fragment;

    PhotoCameraListener(MeFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/icontmp.png")));
        // The result comes back to MeFragment's onActivityResult with request code 202, and the
        // photo is written to the file passed as EXTRA_OUTPUT.
        fragment.startActivityForResult(intent, 202);
        fragment.photoDialog.dismiss();
    }
}
