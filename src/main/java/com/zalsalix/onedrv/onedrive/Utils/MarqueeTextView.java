package com.zalsalix.onedrv.onedrive.Utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A one-line text that startScroll moves once from the right edge until it has left on the left,
 * at 60dp a second (a pass takes at least a second). The listener hears each change of state;
 * AFTER_ONCE_FINISHED comes when a pass has ended.
 */
public class MarqueeTextView extends AppCompatTextView {
    private static final float SPEED_DP_PER_SECOND = 60;
    private static final long MIN_PASS_MILLIS = 1000;

    public enum MarqueeState {
        IDLE,
        SCROLLING,
        AFTER_ONCE_FINISHED
    }

    public interface OnStateChangeListener {
        void onStateChange(MarqueeState oldState, MarqueeState newState);
    }

    private MarqueeState state = MarqueeState.IDLE;
    private OnStateChangeListener onStateChangeListener;
    private ValueAnimator animator;

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setHorizontallyScrolling(true);
        setEllipsize(null);
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        onStateChangeListener = listener;
    }

    public void startScroll() {
        cancelScroll();
        // Empty text has nothing to move: no pass runs, so an empty marquee does not cycle.
        if (length() == 0) return;
        int from = -getWidth();
        int to = (int) Math.ceil(getPaint().measureText(getText().toString()));
        float pixelsPerSecond = SPEED_DP_PER_SECOND * getResources().getDisplayMetrics().density;
        animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(Math.max(MIN_PASS_MILLIS, (long) ((to - from) / pixelsPerSecond * 1000)));
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> setScrollX((Integer) animation.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setScrollX(0);
                setState(MarqueeState.AFTER_ONCE_FINISHED);
            }
        });
        setState(MarqueeState.SCROLLING);
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelScroll();
        setScrollX(0);
        setState(MarqueeState.IDLE);
    }

    private void cancelScroll() {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
    }

    private void setState(MarqueeState newState) {
        MarqueeState oldState = state;
        state = newState;
        if (oldState != newState && onStateChangeListener != null) {
            onStateChangeListener.onStateChange(oldState, newState);
        }
    }
}
