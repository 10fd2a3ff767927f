package app.preview;

import android.graphics.Rect;
import android.util.Log;

import app.geometry.Dimension;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class PreviewSizeStrategy {
    private static final String TAG = "q";

    /**
     * Scores how well the camera preview size fits the viewfinder size. Higher is better.
     */
    protected abstract float computeScore(Dimension cameraPreview, Dimension viewfinder);

    // Sorts the sizes in place, best score first.
    public List sortBySuitability(List sizes, final Dimension desired) {
        // With no viewfinder size the list keeps its given order, so selectBest then returns
        // whatever entry comes first.
        if (desired == null) {
            return sizes;
        }
        Collections.sort(sizes, new Comparator() {
            private int compareSuitability(Dimension a, Dimension b) {
                float scoreA = computeScore(a, desired);
                float scoreB = computeScore(b, desired);

                // The arguments are swapped so that higher scores sort first.
                return Float.compare(scoreB, scoreA);
            }

            @Override
            public int compare(Object a, Object b) {
                return compareSuitability((Dimension) a, (Dimension) b);
            }
        });

        return sizes;
    }

    public Dimension selectBest(List sizes, Dimension desired) {
        List ordered = sortBySuitability(sizes, desired);
        Log.i(TAG, "Viewfinder size: " + desired);
        Log.i(TAG, "Preview in order of preference: " + ordered);
        // Throws if sizes is empty, because no fallback size exists.
        return (Dimension) ordered.get(0);
    }

    /**
     * Computes the rectangle, relative to the viewfinder, in which the preview is drawn.
     */
    public abstract Rect computeRect(Dimension cameraPreview, Dimension viewfinder);

}
