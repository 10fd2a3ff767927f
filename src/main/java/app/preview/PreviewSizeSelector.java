/*
 * Keeps the rotation and screen size, and passes preview-size choice and draw-rectangle layout to
 * a strategy that can be swapped, with fill scaling as the default.
 */
package app.preview;

import android.graphics.Rect;

import app.geometry.Dimension;

import java.util.List;

public class PreviewSizeSelector {
    private int rotation;
    private Dimension screenSize;
    private boolean flipped = false;
    private PreviewSizeStrategy strategy = new FillScaleSizeStrategy();

    public PreviewSizeSelector(int rotation, Dimension screenSize) {
        this.rotation = rotation;
        this.screenSize = screenSize;
    }

    /**
     * selectBest sorts the caller's list in place and returns its first entry, so an empty list
     * throws. When screenSize is null, the list stays unsorted and its first entry is returned.
     */
    public Dimension chooseSize(List sizes, boolean flipped) {
        Dimension size = getTargetSize(flipped);
        return strategy.selectBest(sizes, size);
    }

    /**
     * Returns screenSize as given, or its rotate() result when flipped is set, and null when there
     * is no screen size.
     */
    public Dimension getTargetSize(boolean flipped) {
        if (screenSize == null) {
            return null;
        }
        Dimension w = screenSize;
        if (flipped) {
            w = w.rotate();
        }
        return w;
    }

    public int getRotation() {
        return rotation;
    }

    /**
     * Passes screenSize unrotated, whatever flip was used in chooseSize.
     */
    public Rect getPreviewRect(Dimension previewSize) {
        return strategy.computeRect(previewSize, screenSize);
    }

    public void setStrategy(PreviewSizeStrategy strategy) {
        this.strategy = strategy;
    }
}
