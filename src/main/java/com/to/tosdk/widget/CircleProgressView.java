/*
 * Draws a half-opaque pie that starts full and shrinks to nothing as progress runs from 0 to 360
 * degrees. animate makes the view visible and starts a ValueAnimator over that range whose updates
 * go to a CircleAnimListener, and onDraw paints the sector still left inside the bounds set by
 * onMeasure.
 */
package com.to.tosdk.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.ad.overlay.CircleAnimListener;

public class CircleProgressView extends View {
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float progress;
    public RectF bounds;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x800B0B0A);
        // Passing null still marks the view clickable, so taps on the pie are taken by it and not
        // passed to views beneath.
        setOnClickListener(null);
    }

    public static float getProgress(CircleProgressView view) {
        return view.progress;
    }

    public static float setProgress(CircleProgressView view, float progress) {
        view.progress = progress;
        return progress;
    }

    /**
     * progress is in degrees: at 90 the arc starts at 0 (three o'clock) and sweeps 270, so the
     * quarter from twelve to three is cleared; at 360 the sweep is 0 and nothing is drawn.
     */
    @Override
    public void onDraw(Canvas canvas) {
        //画扇形的函数是紧邻三点钟方向,startangle是起始角度，sweepangle是已经划过的角度
        canvas.drawArc(bounds, progress - 90, 360 - progress, true, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // onDraw reads bounds, so it needs a measure pass first; the pie fills the whole view.
        bounds = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    public void animate(int duration) {
        setVisibility(VISIBLE);
        // A single value is taken as the end value, so this runs from 0 to 360 over duration ms.
        ValueAnimator animator = ValueAnimator.ofFloat(360);
        animator.addUpdateListener(new CircleAnimListener(this));
        animator.setDuration(duration);
        animator.start();
    }
}
