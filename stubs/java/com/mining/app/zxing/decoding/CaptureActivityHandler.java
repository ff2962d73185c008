// Stand-in for the zxing capture demo's CaptureActivityHandler (decodes CameraManager frames with zxing core until one holds a code).
package com.mining.app.zxing.decoding;

import android.os.Handler;
import android.os.Message;

import cn.tallerix.jieyan.activity.ErCodeCaptureActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.mining.app.zxing.camera.CameraManager;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Vector;

public final class CaptureActivityHandler extends Handler implements Runnable {
    private static final int DECODE_SUCCEEDED = 1;
    private static final int DECODE_FAILED = 2;
    private final ErCodeCaptureActivity activity;
    private final MultiFormatReader reader = new MultiFormatReader();
    private Thread decodeThread;

    /**
     * Decoding starts at once here, while the zxing demo's handler first calls
     * CameraManager.get().startPreview().
     */
    public CaptureActivityHandler(ErCodeCaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats != null && !decodeFormats.isEmpty() ? decodeFormats
                : EnumSet.of(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
                        BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.ITF,
                        BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX));
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        requestFrame();
        activity.drawViewfinder();
    }

    private void requestFrame() {
        decodeThread = new Thread(this);
        decodeThread.start();
    }

    @Override
    public void run() {
        Result result = null;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(CameraManager.get().getFrame())));
        } catch (Exception e) {
            // no code in this frame
        } finally {
            reader.reset();
        }
        obtainMessage(result != null ? DECODE_SUCCEEDED : DECODE_FAILED, result).sendToTarget();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == DECODE_SUCCEEDED) {
            activity.handleDecode((Result) message.obj);
        } else if (message.what == DECODE_FAILED) {
            requestFrame();
        }
    }

    /**
     * Only waits for the current decode pass and drops queued results; the demo's handler also
     * stops the preview and sends its decode thread a quit message.
     */
    public void quitSynchronously() {
        try {
            decodeThread.join();
        } catch (InterruptedException e) {
        }
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }
}
