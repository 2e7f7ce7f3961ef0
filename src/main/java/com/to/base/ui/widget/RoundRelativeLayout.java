/*
 * Clips a RelativeLayout and all its children to a rounded rectangle. onSizeChanged rebuilds a
 * bitmap the size of the view that holds an opaque white rounded rectangle. draw renders the
 * normal content into an offscreen layer, then draws that mask with DST_IN, which keeps content
 * only where the mask is opaque. When rounding is off or no mask could be built, drawing takes the
 * plain path.
 */
package com.to.base.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.common.ScreenMetrics;

import com.to.base.R;

/**
 * 四边圆角布局
 */
public class RoundRelativeLayout extends RelativeLayout {
    /**
     * 默认的圆角大小
     */
    public static final int defaultCornerRadius = ScreenMetrics.dpToPx(4.0F);

    // 合成模式
    public Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    // 图层画笔
    public final Paint layerPaint = new Paint();
    // 蒙版
    public Bitmap roundMask;
    // 蒙版画笔
    public Paint maskPaint;

    // 是否启用圆角
    public boolean roundEnable;

    // 圆角半径
    public int cornerRadius;

    public RoundRelativeLayout(Context context) {
        this(context, null);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Layouts skip their own drawing by default; clearing the flag makes the framework call
        // draw even when there is no background.
        setWillNotDraw(false);
        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setFilterBitmap(true);
        maskPaint.setColor(Color.WHITE);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundRelativeLayout);
        // The radius defaults to 4 dp in pixels, and rounding stays off unless round_enable or
        // setRoundEnable turns it on.
        cornerRadius = typedArray.getDimensionPixelSize(R.styleable.RoundRelativeLayout_round_corner, defaultCornerRadius);
        roundEnable = typedArray.getBoolean(R.styleable.RoundRelativeLayout_round_enable, false);
        typedArray.recycle();
    }

    @Override
    public void draw(Canvas canvas) {
        // 蒙版为空或未启用圆角，使用原画
        if (roundMask == null || !roundEnable) {
            super.draw(canvas);
            return;
        }

        // The offscreen layer confines the DST_IN blend to this view's pixels; without it, the
        // mask would also erase what lies beneath the view.
        final int saveID = canvas.saveLayer(0, 0, getWidth(), getHeight(), layerPaint, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        // The xfermode is set only for the mask draw and then cleared, because onSizeChanged
        // paints the mask itself with the same paint in normal mode.
        maskPaint.setXfermode(xfermode);
        canvas.drawBitmap(roundMask, 0, 0, maskPaint);
        maskPaint.setXfermode(null);
        canvas.restoreToCount(saveID);
        return;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // 圆角
        if (roundMask != null && !roundMask.isRecycled()) {
            // The previous mask is released before a new one is made for the new size.
            roundMask.recycle();
            roundMask = null;
        }

        // createBitmap fails on a zero width or height, or when memory runs out; the failure is
        // swallowed and roundMask stays null, so draw falls back to plain drawing.
        try {
            roundMask = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        } catch (Throwable ignored) {
        }

        if (roundMask != null) {
            Canvas roundCanvas = new Canvas(roundMask);
            RectF rectF = new RectF(0, 0, roundMask.getWidth(), roundMask.getHeight());
            roundCanvas.drawRoundRect(rectF, cornerRadius, cornerRadius, maskPaint);
        }
    }

    /**
     * 开关圆角
     *
     * @param roundEnable 是否启用
     */
    public void setRoundEnable(boolean roundEnable) {
        this.roundEnable = roundEnable;
        invalidate();
    }

}
