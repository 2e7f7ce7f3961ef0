/*
 * Sweeps a light band across the text by moving a horizontal gradient shader on the text paint.
 * onSizeChanged builds the gradient once, placing it one view width to the left of the view, and
 * starts the effect. After that, every onDraw shifts the shader's matrix and calls invalidate, so
 * the view keeps redrawing frame after frame.
 */
package com.to.base.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import app.common.ScreenMetrics;

/**
 * 闪烁文本
 */
public class ShimmerTextView extends AppCompatTextView {
    public float translateX = 0;
    public float shimmerStep = 0.0f;
    public Matrix matrix;
    public Paint paint;
    public boolean running = false;
    public LinearGradient gradient;
    public int gradientColor = 0xFFFFFFFF;
    public int baseColor = 0xFF444444;

    public ShimmerTextView(Context context) {
        super(context);
    }

    public ShimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (running) {
            if (paint.getShader() == null) {
                paint.setShader(gradient);
            }
            // Each frame advances by 2 px per dp; the shader moves by twice translateX and wraps
            // once translateX reaches twice the measured width. With width 200 and density 2 that
            // is 4 px a frame, a wrap after 100 frames, and a shader offset of up to 800 px.
            translateX += shimmerStep;
            if (translateX >= getMeasuredWidth() * 2) {
                translateX = 0;
            }
            matrix.setTranslate(translateX * 2, 0);
            gradient.setLocalMatrix(matrix);
        }
        super.onDraw(canvas);
        // Calling invalidate from onDraw schedules the next frame straight away, so redrawing goes
        // on even while running is false.
        invalidate();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first size change builds the gradient; later size changes keep the first width.
        if (running) return;
        paint = getPaint();
        gradient = new LinearGradient(-getMeasuredWidth(), 0, 0, 0,
                new int[]{gradientColor, baseColor, gradientColor},
                new float[]{0, 0.5f, 1}, Shader.TileMode.CLAMP);
        paint.setShader(gradient);
        matrix = new Matrix();
        shimmerStep = ScreenMetrics.density * 2f;
        running = true;
    }

    /**
     * Sets the gradient edge color and rebuilds the shader.
     *
     * @param color set color
     */
    public void setColor(int color) {
        gradientColor = color;
        paint = getPaint();
        // The gradient is rebuilt from the current measured width and replaces the shader at once.
        gradient = new LinearGradient(-getMeasuredWidth(), 0, 0, 0,
                new int[]{gradientColor, baseColor, gradientColor},
                new float[]{0, 0.5f, 1}, Shader.TileMode.CLAMP);
        paint.setShader(gradient);
    }
}
