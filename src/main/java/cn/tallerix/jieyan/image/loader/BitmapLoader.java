/*
 * Downloads an image over HTTP and decodes it, giving null for an empty URL or any failure.
 */
package cn.tallerix.jieyan.image.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class BitmapLoader {

    public static Bitmap loadBitmap(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Both the connect and the read time out after eight seconds.
            conn.setConnectTimeout(8000);
            conn.setReadTimeout(8000);
            // An error status of 400 or above makes this throw, so the method returns null.
            InputStream in = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            conn.disconnect();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
