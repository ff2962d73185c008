// Stand-in for the zxing capture demo's CameraManager (no camera here: its frames are the image file named by the system property jieyan.capture.image).
package com.mining.app.zxing.camera;

import android.content.Context;
import android.view.SurfaceHolder;

import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public final class CameraManager {
    private static CameraManager cameraManager;
    private File image;

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        String path = System.getProperty("jieyan.capture.image");
        if (path == null || !new File(path).isFile()) {
            throw new IOException("no camera image: " + path);
        }
        image = new File(path);
    }

    public void closeDriver() {
        image = null;
    }

    // One preview frame: the image file's pixels as they are now.
    public LuminanceSource getFrame() throws IOException {
        BufferedImage frame = ImageIO.read(image);
        int width = frame.getWidth();
        int height = frame.getHeight();
        return new RGBLuminanceSource(width, height, frame.getRGB(0, 0, width, height, null, 0, width));
    }
}
