/*
 * Singleton helper that decodes a stream into a bitmap and encodes a bitmap as PNG bytes.
 */
package cn.tallerix.jieyan.image.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public final class BitmapUtil {
    private static final BitmapUtil instance = new BitmapUtil();

    public static BitmapUtil getInstance() {
        return instance;
    }

    public Bitmap decodeStream(InputStream in) {
        return BitmapFactory.decodeStream(in);
    }

    public byte[] toByteArray(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality argument, so 100 changes nothing here.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
