package indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.zalsalix.onedrv.onedrive.Utils.LoadingUtils.Indicator;

/**
 * Eight dots on a ring. The brightest dot moves round once a cycle and the dots behind it fade.
 */
public class LoadingIndicator extends Indicator {
    private static final int DOTS = 8;

    @Override
    protected void draw(Canvas canvas, Paint paint, float fraction) {
        Rect bounds = getBounds();
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        float dotRadius = radius / 6;
        int alpha = paint.getAlpha();
        for (int i = 0; i < DOTS; i++) {
            double angle = 2 * Math.PI * i / DOTS;
            // 0 for the leading dot, growing towards 1 for the dots behind it
            float behind = ((fraction * DOTS - i) % DOTS + DOTS) % DOTS / DOTS;
            paint.setAlpha((int) (alpha * (1 - 0.8f * behind)));
            canvas.drawCircle(bounds.exactCenterX() + (float) Math.sin(angle) * (radius - dotRadius),
                    bounds.exactCenterY() - (float) Math.cos(angle) * (radius - dotRadius), dotRadius, paint);
        }
        paint.setAlpha(alpha);
    }
}
