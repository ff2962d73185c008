/*
 * Keeps bitmaps on disk in an images folder under the app cache directory, one PNG per URL, with
 * the MD5 of the URL as the file name; getBitmap reads them back by that same key.
 */
package cn.tallerix.jieyan.data.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.tallerix.jieyan.ExampleApplication;
import cn.tallerix.jieyan.util.Md5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapStore {
    private File dir = new File(ExampleApplication.getInstance().getCacheDir(), "images");

    public Bitmap getBitmap(String url) {
        File file = new File(dir, Md5Util.md5(url));
        // Gives null when nothing was saved for this URL, and BitmapFactory also gives null for a
        // file it cannot decode.
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    public void saveBitmap(Bitmap bitmap, String url) {
        dir.mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(new File(dir, Md5Util.md5(url)));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
