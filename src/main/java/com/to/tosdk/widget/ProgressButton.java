/*
 * Draws a rounded progress button: a rounded background, a gradient-filled rounded bar whose width
 * follows progress, and the percentage text centred on top. Colours, text size and corner radius
 * come from ProgressButton attributes, each with a default. onMeasure prepares the gradient, the
 * background rect and the text baseline, setProgress sizes the bar and sets the text, and onDraw
 * paints all three in that order.
 */
package com.to.tosdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import app.common.ScreenMetrics;

import com.lib.tosdk.R;

public class ProgressButton extends View {
    public Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public RectF bgRect = new RectF();
    public RectF progressRect = new RectF();
    public int progress;
    public String text = "";
    public int textBaseline;
    public int bgColor;
    public int startColor;
    public int endColor;
    public int textColor;
    public int textSize;
    public int cornerRadius;

    public ProgressButton(Context context) {
        this(context, null);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.ProgressButton);
        bgColor = arr.getColor(R.styleable.ProgressButton_to_progress_bgColor, 0xffbfbfbf);
        startColor = arr.getColor(R.styleable.ProgressButton_to_progress_startColor, 0xff61afff);
        endColor = arr.getColor(R.styleable.ProgressButton_to_progress_endColor, 0xff3861ff);
        textColor = arr.getColor(R.styleable.ProgressButton_to_progress_textColor, 0xffffffff);
        // Defaults are 14 dp text and 5 dp corners, converted to pixels.
        textSize = arr.getDimensionPixelSize(R.styleable.ProgressButton_to_progress_textSize, ScreenMetrics.dpToPx(14));
        cornerRadius = arr.getDimensionPixelOffset(R.styleable.ProgressButton_to_progress_cornerRadius, ScreenMetrics.dpToPx(5));
        arr.recycle();

        bgPaint.setColor(bgColor);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The gradient spans the full width from left to right, so a short bar shows only its
        // start-colour end.
        LinearGradient shader = new LinearGradient(0, 0, getMeasuredWidth(), 0, startColor, endColor, Shader.TileMode.MIRROR);
        progressPaint.setShader(shader);
        bgRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // The offset moves the baseline so the glyph box is centred: with top -20 and bottom 5 it
        // is 12.5 - 5, truncated to 7, and a 100 px tall view gets baseline 57.
        int offset = (int) ((fontMetrics.bottom - fontMetrics.top) / 2.0f - fontMetrics.bottom);
        textBaseline = getMeasuredHeight() / 2 + offset;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRoundRect(bgRect, cornerRadius, cornerRadius, bgPaint);
        // progressRect is empty until setProgress runs, so no bar shows before then.
        canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, progressPaint);
        // x is the middle because the text paint is centre-aligned.
        canvas.drawText(text, getMeasuredWidth() / 2, textBaseline, textPaint);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
        // Bar width is progress percent of the measured width but never less than two radii: with
        // width 300 and radius 10, progress 3 gives 9, raised to 20, and progress 50 gives 150.
        // Before measuring, the width is 0, so the bar has just the minimum width.
        progressRect.set(0, 0, Math.max(cornerRadius * 2, (int) (this.progress / 100.0f * getMeasuredWidth())), getMeasuredHeight());
        text = progress + "%";
    }
}
