// Stand-in for the zxing capture demo's ViewfinderView (the overlay above the camera preview; no camera image to frame here).
package com.mining.app.zxing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws nothing, unlike the zxing demo's view, which paints the scan frame over the preview.
 */
public final class ViewfinderView extends View {
    private boolean isMoving;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void drawViewfinder() {
        invalidate();
    }

    public void setIsMoving(boolean isMoving) {
        this.isMoving = isMoving;
    }
}
