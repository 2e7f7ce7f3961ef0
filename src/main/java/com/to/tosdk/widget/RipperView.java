/*
 * Draws three concentric translucent circles that grow and fade together as a ripple. A repeating
 * ValueAnimator built in the constructor sends its updates to a RipperAnimListener, and onDraw
 * turns the progress field into each circle's alpha and radius. startRipple and stopRipple start
 * and cancel that animator.
 */
package com.to.tosdk.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import app.ad.overlay.RipperAnimListener;
import app.common.ScreenMetrics;

/**
 * 类似水波纹的扩散动画控件
 */
public class RipperView extends View {
    /**
     * One paint per ring, all with the same RGB and alphas of 0x99, 0x66 and 0x33, which onDraw
     * overrides on each frame.
     */
    public Paint innerPaint;
    public Paint middlePaint;
    public Paint outerPaint;
    /**
     * Drawing parameter for onDraw; at 0 each ring's alpha equals its colour's alpha byte.
     */
    public float progress;
    public ValueAnimator animator;

    public RipperView(final Context context) {
        this(context, null);
    }

    public RipperView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        middlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerPaint.setColor(0x99ffe48a);
        middlePaint.setColor(0x66ffe48a);
        outerPaint.setColor(0x33ffe48a);

        // Counts 0 to 100 over 1000 ms, linearly, repeating without end after a 300 ms start
        // delay.
        animator = ValueAnimator.ofInt(0, 100);
        animator.setDuration(1000);
        animator.addUpdateListener(new RipperAnimListener(this));
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setStartDelay(300);
    }

    /**
     * Static setter for progress that returns the stored value.
     */
    public static float setProgress(RipperView view, float progress) {
        view.progress = progress;
        return progress;
    }

    public void startRipple() {
        if (animator != null) {
            animator.start();
        }
    }

    public void stopRipple() {
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // At progress 0 the alphas are 153, 102 and 51; at progress 1 they are 102, 51 and 0, so
        // the outer ring fades out while every radius grows by 6 dp.
        innerPaint.setAlpha((int) (153 - progress * 51));
        middlePaint.setAlpha((int) (102 - progress * 51));
        outerPaint.setAlpha((int) (51 - progress * 51));
        // The outer ring is drawn first, so the smaller, more opaque rings paint over it; all are
        // centred on the measured size.
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2,
                ScreenMetrics.dpToPx(20) + progress * ScreenMetrics.dpToPx(6), outerPaint);
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2,
                ScreenMetrics.dpToPx(13) + progress * ScreenMetrics.dpToPx(6), middlePaint);
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2,
                ScreenMetrics.dpToPx(6) + progress * ScreenMetrics.dpToPx(6), innerPaint);
    }
}
