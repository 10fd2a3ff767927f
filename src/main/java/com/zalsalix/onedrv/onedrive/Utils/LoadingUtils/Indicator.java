package com.zalsalix.onedrv.onedrive.Utils.LoadingUtils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * A looping loading animation shown by AVLoadingIndicatorView. A subclass draws one frame for a
 * point of the cycle; while running, each drawn frame asks for the next one.
 */
public abstract class Indicator extends Drawable implements Animatable {
    private static final long CYCLE_MILLIS = 1000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long startTime = -1;

    protected Indicator() {
        paint.setColor(Color.parseColor("#1976D2"));
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * @param fraction how far the cycle has come, from 0 up to 1
     */
    protected abstract void draw(Canvas canvas, Paint paint, float fraction);

    @Override
    public void draw(Canvas canvas) {
        float fraction = 0;
        if (isRunning()) {
            fraction = (SystemClock.uptimeMillis() - startTime) % CYCLE_MILLIS / (float) CYCLE_MILLIS;
            invalidateSelf();
        }
        draw(canvas, paint, fraction);
    }

    @Override
    public void start() {
        if (!isRunning()) {
            startTime = SystemClock.uptimeMillis();
            invalidateSelf();
        }
    }

    @Override
    public void stop() {
        startTime = -1;
    }

    @Override
    public boolean isRunning() {
        return startTime >= 0;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
