/*
 * Draws a text view as a round badge. onDraw paints a filled inner circle in the colour for the
 * current drawable state, then an outline ring, then the text centred on both axes, and finally a
 * progress arc that starts at twelve o'clock and sweeps progress percent of a full turn. onMeasure
 * forces a square large enough for the text plus the stroke widths. Each setter updates one of the
 * shared drawing fields and calls invalidate, so the next frame uses the new value.
 * cancelCountDown takes countDownRunnable off the view's message queue, and it also runs on
 * detach.
 */
package com.to.base.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import app.common.ScreenMetrics;
import app.ad.ui.countdown.CountDownTicker;

import com.to.base.R;

/**
 * 带倒计时载入的文本视图
 */
public class CircleCountDownProgressbar extends AppCompatTextView {
    /**
     * 外边框颜色
     */
    public int outLineColor = 0;

    /**
     * 外边框宽度
     */
    public int outLineWidth = 0;

    /**
     * 进度条内圆圈颜色
     */
    public ColorStateList inCircleColor = ColorStateList.valueOf(0);

    /**
     * 进度条外圆圈颜色
     */
    public int progressColor = Color.parseColor("#fde7b4");

    /**
     * 进度条外圆线宽度
     */
    public int progressLineWidth = ScreenMetrics.dpToPx(2.0F);

    /**
     * 画笔
     */
    public Paint arcPaint = new Paint();

    /**
     * 进度矩形
     */
    public RectF arcRect = new RectF();

    /**
     * 进度值，[0, 100]
     */
    public int progress = 100;

    /**
     * 倒计时状态
     */
    public ProgressType progressType = ProgressType.COUNT_BACK;

    /**
     * 倒计时时间总长度
     */
    public long timeMillis = 5 * 1000;

    /**
     * 绘图区域
     */
    public final Rect drawingRect = new Rect();

    public int margin = 0;

    public Runnable countDownRunnable = new CountDownTicker(CircleCountDownProgressbar.this);

    /**
     * 记录当前内圆颜色，以便状态变化时重绘
     */
    public
    @ColorInt
    int stateColor;

    public CircleCountDownProgressbar(Context context) {
        this(context, null, 0);
    }

    /**
     * Static accessors that read fields of the given instance; peekProgress returns the raw field,
     * which can lie outside [0, 100] when it was written through setProgressValue.
     */
    public static ProgressType peekProgressType(CircleCountDownProgressbar progressbar) {
        return progressbar.progressType;
    }

    public static int peekProgress(CircleCountDownProgressbar progressbar) {
        return progressbar.progress;
    }

    public static Runnable peekCountDownRunnable(CircleCountDownProgressbar progressbar) {
        return progressbar.countDownRunnable;
    }

    public static long peekTimeMillis(CircleCountDownProgressbar progressbar) {
        return progressbar.timeMillis;
    }

    public CircleCountDownProgressbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Stores progress with no clamping and no invalidate, so the arc changes only on the next
     * redraw; it returns the value it stored.
     */
    public static int setProgressValue(CircleCountDownProgressbar progressbar, int progress) {
        progressbar.progress = progress;
        return progress;
    }

    public static int clampProgressOf(CircleCountDownProgressbar progressbar, int progress) {
        return progressbar.clampProgress(progress);
    }

    public static void resetState(CircleCountDownProgressbar progressbar) {
    }

    public CircleCountDownProgressbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        arcPaint.setAntiAlias(true);
        // Only in_circle_color is read from the styled attributes; the array is recycled once that
        // value is taken.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CircleCountDownProgressbar);
        if (array.hasValue(R.styleable.CircleCountDownProgressbar_in_circle_color)) {
            inCircleColor = array.getColorStateList(R.styleable.CircleCountDownProgressbar_in_circle_color);
        } else {
            inCircleColor = ColorStateList.valueOf(0);
        }
        // Seeds stateColor with the colour for the initial drawable state, so drawableStateChanged
        // invalidates only when a later state really picks a different colour.
        stateColor = inCircleColor.getColorForState(getDrawableState(), 0);
        array.recycle();
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        int[] drawableState = getDrawableState();
        // Looks up the inner colour for the new state (pressed, focused and so on); a
        // single-colour list gives the same value every time and never triggers a redraw here.
        final int newColor = inCircleColor.getColorForState(drawableState, 0);
        if (stateColor != newColor) {
            stateColor = newColor;
            invalidate();
        }
    }

    public void cancelCountDown() {
        // Removes every pending post of this runnable from the view's queue; nothing happens if
        // none is queued.
        removeCallbacks(countDownRunnable);
    }

    @Override
    public void onDetachedFromWindow() {
        // Cancelling before super detaches keeps a queued tick from running against a view that
        // has left the window.
        cancelCountDown();
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        getDrawingRect(drawingRect);

        // Uses half the shorter side, and the division is integer before it becomes a float: a 101
        // by 120 rect gives 101 / 2 = 50.
        final float radius = (drawingRect.height() > drawingRect.width() ? drawingRect.width() : drawingRect.height()) / 2;

        // The local shadows the field; states with no match draw transparent.
        final int inCircleColor = this.inCircleColor.getColorForState(getDrawableState(), Color.TRANSPARENT);
        arcPaint.setStyle(Paint.Style.FILL);
        arcPaint.setColor(inCircleColor);
        // The fill is shrunk by outLineWidth so it sits inside the outline ring.
        canvas.drawCircle(drawingRect.centerX(), drawingRect.centerY(), radius - outLineWidth, arcPaint);

        // 画外边框
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(outLineWidth);
        arcPaint.setColor(outLineColor);
        // The stroke is centred half a width inside the edge so it fills the band from radius -
        // outLineWidth to radius; for example, radius 50 and width 4 centre the stroke at 48,
        // covering 46 to 50.
        canvas.drawCircle(drawingRect.centerX(), drawingRect.centerY(), radius - outLineWidth / 2, arcPaint);

        // 画文字
        {
            // The text is drawn by hand with the TextView's own paint, and super.onDraw is never
            // called, so gravity and padding have no effect on where it lands.
            Paint textPaint = getPaint();
            textPaint.setColor(getCurrentTextColor());
            textPaint.setAntiAlias(true);
            textPaint.setTextAlign(Paint.Align.CENTER);
            // ascent is negative, so subtracting the mean of ascent and descent centres the glyphs
            // vertically; ascent -30 and descent 8 put the baseline at centerY + 11.
            float drawingY = drawingRect.centerY() - (textPaint.ascent() + textPaint.descent()) / 2;
            String text = getText().toString();
            canvas.drawText(text, drawingRect.centerX(), drawingY, textPaint);
        }

        // 画进度条
        {
            arcPaint.setColor(progressColor);
            arcPaint.setStyle(Paint.Style.STROKE);
            arcPaint.setStrokeWidth(progressLineWidth);
            arcPaint.setAntiAlias(true);
            // Insets the arc's rect by half the two stroke widths; widths 6 and 4 give an inset of
            // 5 px.
            int margin = (progressLineWidth + outLineWidth) / 2;
            arcRect.set(drawingRect.left + margin, drawingRect.top + margin, drawingRect.right - margin, drawingRect.bottom - margin);
            // -90 starts at the top and the sweep goes clockwise; integer arithmetic truncates, so
            // progress 37 gives 13320 / 100 = 133 degrees, 100 gives a full ring and 0 draws
            // nothing.
            canvas.drawArc(arcRect, -90, progress * 360 / 100, false, arcPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Adds four times the combined stroke widths to the larger measured side; a 80 by 40
        // measure with widths 4 and 6 becomes 120 by 120.
        int margin = (outLineWidth + progressLineWidth) * 4;
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int viewBound = (width > height ? width : height) + margin;
        setMeasuredDimension(viewBound, viewBound);
    }

    public void setInCircleColor(@ColorInt int color) {
        // Replaces any state list with a single colour, so every state draws the same fill
        // afterwards.
        inCircleColor = ColorStateList.valueOf(color);
        invalidate();
    }

    public void setOutLineColor(@ColorInt int outLineColor) {
        this.outLineColor = outLineColor;
        invalidate();
    }

    public void setOutLineWidth(@ColorInt int outLineWidth) {
        // The value is a stroke width in pixels that onDraw uses for both the inner inset and the
        // ring.
        this.outLineWidth = outLineWidth;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Pins values to [0, 100]: 150 becomes 100 and -5 becomes 0.
     */
    public final int clampProgress(int progress) {
        if (progress > 100) {
            progress = 100;
        } else if (progress < 0) {
            progress = 0;
        }
        return progress;
    }

    public void setProgress(int progress) {
        // Always clamped to [0, 100]; setProgressValue() writes the field without clamping.
        this.progress = clampProgress(progress);
        invalidate();
    }

    public void setProgressColor(@ColorInt int progressColor) {
        this.progressColor = progressColor;
        invalidate();
    }

    public void setProgressLineWidth(int progressLineWidth) {
        this.progressLineWidth = progressLineWidth;
        invalidate();
    }

    public ProgressType getProgressType() {
        return progressType;
    }

    public void setProgressType(ProgressType progressType) {
        this.progressType = progressType;
        // Resets the arc to its starting point: empty for COUNT and full for COUNT_BACK.
        switch (this.progressType) {
            case COUNT:
                this.progress = 0;
                break;
            case COUNT_BACK:
                this.progress = 100;
                break;
        }
        invalidate();
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    public void setTimeMillis(long timeMillis) {
        // Only stores the duration; this class reads it back through getTimeMillis and
        // peekTimeMillis and does not draw it.
        this.timeMillis = timeMillis;
        invalidate();
    }

    /**
     * 进度状态
     */
    public enum ProgressType {
        // 计数
        COUNT,
        // 倒计数
        COUNT_BACK
    }

    public interface Listener {
    }
}
