/*
 * Scores preview sizes for being stretched to exactly the viewfinder, weighing down size mismatch
 * and aspect mismatch. The rect is always the whole viewfinder.
 */
package app.preview;

import android.graphics.Rect;

import app.geometry.Dimension;

public class StretchSizeStrategy extends PreviewSizeStrategy {

    /**
     * Folds any ratio below 1 onto its reciprocal, so 0.5 and 2 both become 2 and the result is
     * never below 1.
     */
    private static float invertIfSmall(float f) {
        if (f < 1.0f) {
            return 1.0f / f;
        }
        return f;
    }

    @Override
    protected float computeScore(Dimension cameraPreview, Dimension viewfinder) {
        if (cameraPreview.width <= 0 || cameraPreview.height <= 0) {
            return 0.0f;
        }

        // For example, a 1920x1080 preview against a 960x1080 viewfinder gives ratios 2 and 1,
        // which makes the size weight 0.5.
        float scalingW = invertIfSmall(1.0f * cameraPreview.width / viewfinder.width);
        float scalingH = invertIfSmall(1.0f * cameraPreview.height / viewfinder.height);
        float scalingPenalty = 1.0f / scalingW / scalingH;

        // The aspect gap is folded the same way and cubed. Equal aspects give a weight of 1, and a
        // gap of 1.5 gives about 0.30.
        float aspectRatioPreview = 1.0f * cameraPreview.width / cameraPreview.height;
        float aspectRatioFinder = 1.0f * viewfinder.width / viewfinder.height;
        float gap = invertIfSmall(aspectRatioPreview / aspectRatioFinder);
        float gapPenalty = 1.0f / gap / gap / gap;

        return scalingPenalty * gapPenalty;
    }

    @Override
    public Rect computeRect(Dimension cameraPreview, Dimension viewfinder) {
        return new Rect(
                0,
                0,
                viewfinder.width,
                viewfinder.height);
    }

}
