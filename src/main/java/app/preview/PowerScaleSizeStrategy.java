/*
 * Scores camera preview sizes by scaling each to fit the viewfinder, then centres the fitted
 * preview inside it.
 */
package app.preview;

import android.graphics.Rect;
import android.util.Log;

import app.geometry.Dimension;

public class PowerScaleSizeStrategy extends PreviewSizeStrategy {
    private static final String TAG2 = "l";

    @Override
    protected float computeScore(Dimension cameraPreview, Dimension viewfinder) {
        if (cameraPreview.width <= 0 || cameraPreview.height <= 0) {
            return 0.0f;
        }
        Dimension scaled = cameraPreview.scaleToFit(viewfinder);

        // The scaling weight works as in the fill strategy: (1/s)^1.1 above 1, and s itself
        // otherwise.
        float scaling = scaled.width * 1.0f / cameraPreview.width;
        float scalingPenalty;
        if (scaling > 1.0f) {
            scalingPenalty = (float) Math.pow(1.0f / scaling, 1.1);
        } else {
            scalingPenalty = scaling;
        }

        // shortage adds the width ratio and the height ratio of scaled to viewfinder, and the
        // score is divided by its square. An exact fit gives 2, so a weight of 0.25.
        float shortage = 1.0f * scaled.width / viewfinder.width + 1.0f * scaled.height / viewfinder.height;
        float zoomPenalty = 1.0f / shortage / shortage;

        return scalingPenalty * zoomPenalty;
    }

    @Override
    public Rect computeRect(Dimension cameraPreview, Dimension viewfinder) {
        Dimension scaled = cameraPreview.scaleToFit(viewfinder);
        Log.i(TAG2, "Preview: " + cameraPreview +
                "; Scaled: " + scaled +
                "; Want: " + viewfinder);

        // When the fitted preview is smaller, dx is negative, which pushes the rect inward. For
        // example, 800x600 in 1000x600 gives dx -100 and the rect (100, 0, 900, 600).
        int dx = (scaled.width - viewfinder.width) / 2;
        int dy = (scaled.height - viewfinder.height) / 2;
        return new Rect(-dx, -dy, scaled.width - dx, scaled.height - dy);
    }
}
