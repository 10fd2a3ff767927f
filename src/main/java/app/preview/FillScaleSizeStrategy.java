/*
 * Scores camera preview sizes by scaling each to fill the viewfinder, then places the filled
 * preview centred so any overflow is split between opposite sides.
 */
package app.preview;

import android.graphics.Rect;
import android.util.Log;

import app.geometry.Dimension;

public class FillScaleSizeStrategy extends PreviewSizeStrategy {
    private static final String TAG3 = "n";

    @Override
    protected float computeScore(Dimension cameraPreview, Dimension viewfinder) {
        if (cameraPreview.width <= 0 || cameraPreview.height <= 0) {
            return 0.0f;
        }
        Dimension scaled = cameraPreview.scaleToFill(viewfinder);

        // Upscaling by s is weighted (1/s)^1.1, and downscaling by s is weighted s. For example, s
        // = 2 gives about 0.47, and s = 0.5 gives 0.5.
        float scaling = scaled.width * 1.0f / cameraPreview.width;
        float scalingPenalty;
        if (scaling > 1.0f) {
            scalingPenalty = (float) Math.pow(1.0f / scaling, 1.1);
        } else {
            scalingPenalty = scaling;
        }

        // shortage is the viewfinder area divided by the scaled area. The score is multiplied by
        // 1/shortage³, so a ratio of 0.5 multiplies it by 8.
        float shortage = 1.0f * viewfinder.width / scaled.width * (1.0f * viewfinder.height / scaled.height);
        float zoomPenalty = 1.0f / shortage / shortage / shortage;

        return scalingPenalty * zoomPenalty;
    }

    @Override
    public Rect computeRect(Dimension cameraPreview, Dimension viewfinder) {
        Dimension scaled = cameraPreview.scaleToFill(viewfinder);
        Log.i(TAG3, "Preview: " + cameraPreview +
                "; Scaled: " + scaled +
                "; Want: " + viewfinder);

        // dx and dy are half the overflow, cut to ints. For example, scaled 1200x800 against
        // 1000x800 gives dx 100 and the rect (-100, 0, 1100, 800).
        int dx = (scaled.width - viewfinder.width) / 2;
        int dy = (scaled.height - viewfinder.height) / 2;

        return new Rect(-dx, -dy, scaled.width - dx, scaled.height - dy);
    }
}
