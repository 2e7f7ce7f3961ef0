/*
 * A draggable floating button laid over an Activity that loads its icon from a configured URL or a
 * bundled drawable. While dragged, it follows the finger inside the parent's bounds; on release it
 * animates to the nearer left or right edge, inset by a margin. A release that stays within touch
 * slop counts as a tap. Tapping the close icon removes the button, notifies the close listener and
 * reports a close stat; any other tap opens the reserved ad list and reports a click. The config
 * close timing, taken mod 3, shows the close icon at creation (0), after a tap (1) or after a drag
 * (2).
 */
package com.to.tosdk.widget.floating;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ad.download.AdInstallManager;
import app.ad.floating.FloatingButtonCallback;
import app.ad.floating.FloatingButtonManager;
import ads.config.AdConfigManager;
import app.sdk.common.stat.AdStatReporter;
import app.common.BitmapLoadThread;
import app.common.ImageLoader;
import app.common.ScreenMetrics;

import com.lib.tosdk.R;
import com.to.tosdk.StatHelper;
import com.to.tosdk.dialog.ReserveAdListActivity;

/**
 * 悬浮按钮
 *
 */

public class FloatingButton extends FrameLayout {

    /**
     * Gap kept between the snapped button and the parent's edges.
     */
    public static final int MARGIN = ScreenMetrics.dpToPx(10.0F);

    /**
     * Parent size cached by measureParent on every measure; drag clamping and edge snapping both
     * read it, and it stays 0 until the first measure.
     */
    public int parentWidth;

    public int parentHeight;

    public SnapAnimator snapAnimator;

    public Activity activity;

    public ImageView floatingImage;

    public ImageView closeImage;

    /**
     * Caller's wish to show the button; it is combined with whether ads exist before the button
     * becomes visible.
     */
    public boolean showWhenHasData = false;

    public CloseListener closeListener;

    public FloatingButton(Activity activity) {
        super(activity);
        this.activity = activity;
        this.snapAnimator = new SnapAnimator();

        setClickable(true);
        inflate(getContext(), R.layout.to_floating_button, this);
        floatingImage = findViewById(R.id.iv_floating);
        closeImage = findViewById(R.id.iv_close);

        // An empty or null URL uses the bundled icon; otherwise the image is loaded on a separate
        // thread and handed to the callback.
        String url = AdConfigManager.sConfig.iconUrl;
        if(!TextUtils.isEmpty(url)){
            ImageLoader imageLoader = new ImageLoader();
            FloatingButtonCallback callback = new FloatingButtonCallback(this);
            imageLoader.imageView = floatingImage;
            new BitmapLoadThread(imageLoader, url, callback).start();
        }else{
            floatingImage.setImageResource(R.drawable.to_icon_floating_btn1);
        }
        // Timing value 0 shows the close icon right away.
        if (AdConfigManager.getFloatingButtonCloseTiming() % 3 == 0 && closeImage.getVisibility() != VISIBLE) {
            closeImage.setVisibility(VISIBLE);
        }
    }

    public void measureParent() {
        // Requires the button to already sit inside a ViewGroup when measured.
        ViewGroup group = (ViewGroup) getParent();
        parentWidth = group.getMeasuredWidth();
        parentHeight = group.getMeasuredHeight();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Re-reads the parent size and re-snaps on every measure, so the button resettles after
        // layout changes.
        measureParent();
        snapToEdge();
    }

    /**
     * startX/startY hold the view position at touch-down, rawDown the screen point, and
     * downX/touchX the finger in parent coordinates used for tap detection.
     */
    public float startX;
    public float startY;
    public float touchX;
    public float touchY;
    public float downX;
    public float downY;
    public float rawDownX;
    public float rawDownY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = getX();
                startY = getY();
                rawDownX = event.getRawX();
                rawDownY = event.getRawY();

                // Stops any snap still running so it does not fight the drag.
                cancel(snapAnimator);
                touchX = downX = event.getX() + getX();
                touchY = downY = event.getY() + getY();
                break;
            case MotionEvent.ACTION_MOVE:
                touchX = event.getX() + getX();
                touchY = event.getY() + getY();
                // Uses the raw screen delta because the view itself moves during the drag.
                // Example: startX 100 and raw X going from 300 to 350 gives 150, then clamped to
                // 0..parentWidth minus width.
                float tempX = startX + event.getRawX() - rawDownX;
                tempX = tempX > 0 ? tempX : 0f;
                tempX = tempX > parentWidth-getMeasuredWidth() ? parentWidth-getMeasuredWidth() : tempX;
                setX(tempX);
                float tempY = startY + event.getRawY() - rawDownY;
                tempY = tempY > 0 ? tempY : 0f;
                tempY = tempY > parentHeight-getMeasuredHeight() ? parentHeight-getMeasuredHeight() : tempY;
                setY(tempY);
                break;
            case MotionEvent.ACTION_UP:
                snapToEdge();

                ViewConfiguration configuration = ViewConfiguration.get(getContext());
                int touchSlop = configuration.getScaledTouchSlop();
                // A tap means neither axis moved more than the system touch slop between down and
                // up.
                boolean isTap = Math.abs(downX - touchX) <= touchSlop && Math.abs(downY - touchY) <= touchSlop;
                if (isTap) {
                    //点到关闭按钮
                    if (downX - getX() > closeImage.getX() && downX - getX() < closeImage.getX() + closeImage.getWidth() && downY - getY() > closeImage.getY() && downY - getY() < closeImage.getY() + closeImage.getHeight()) {
                        // Removes itself from the parent before notifying. The listener is cast to
                        // FloatingButtonManager, so it has to be that type.
                        setVisibility(GONE);
                        if (getParent() instanceof ViewGroup) {
                            ((ViewGroup) getParent()).removeView(this);
                        }
                        if (closeListener != null) {
                            ((FloatingButtonManager) closeListener).onButtonClosed(this);
                        }
                        AdStatReporter.report("AD_CLOSE_FLOATING_BUTTON", StatHelper.createAdStatInfo("3", null, "3"), null);
                    } else {
                        ReserveAdListActivity.start(activity);
                        AdStatReporter.report("AD_CLICK_FLOATING_BUTTON", StatHelper.createAdStatInfo("3", null, "3"), null);
                    }
                    // Timing value 1 reveals the close icon after a tap.
                    if (AdConfigManager.getFloatingButtonCloseTiming() % 3 == 1 && closeImage.getVisibility() != VISIBLE) {
                        closeImage.setVisibility(VISIBLE);
                    }
                } else if (AdConfigManager.getFloatingButtonCloseTiming() % 3 == 2 && closeImage.getVisibility() != VISIBLE) {
                    // Timing value 2 reveals the close icon after a drag.
                    closeImage.setVisibility(VISIBLE);
                }
                break;
        }
        // Consuming every event keeps MOVE and UP coming to this view.
        return true;
    }

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setShowWhenHasData(boolean showWhenHasData) {
        this.showWhenHasData = showWhenHasData;
        // Shows the button only when the install manager holds at least one ad and the flag is
        // set; INVISIBLE still keeps its layout space.
        boolean showButton = AdInstallManager.Holder.INSTANCE.ads.size() > 0 && showWhenHasData;
        setVisibility(showButton ? VISIBLE : INVISIBLE);
        // The show stat is reported on every call that ends visible, even if the button was
        // already visible.
        reportShowStat(showButton ? VISIBLE : INVISIBLE);
    }

    public interface CloseListener {
        void onButtonClosed(FloatingButton button);
    }

    public boolean isOnLeftSide() {
        // Compares the button's left x, not its center, with half the parent width; with a width
        // of 1080 the split is 540.
        int halfWidth = parentWidth / 2;
        return getX() < halfWidth;
    }

    public void snapToEdge() {
        // Example: parent width 1080, button 150, margin 30 px gives x = 900 on the right side; y
        // is clamped to MARGIN..parentHeight - MARGIN - height.
        float x = isOnLeftSide() ? MARGIN : parentWidth - MARGIN - getMeasuredWidth();
        float y = getY() < MARGIN ? MARGIN : (getY() > parentHeight - MARGIN - getMeasuredHeight() ? parentHeight - MARGIN - getMeasuredHeight() : getY());
        snapAnimator.targetX = x;
        snapAnimator.targetY = y;
        // Restarts the clock so each snap runs a fresh 400 ms.
        snapAnimator.startTime = System.currentTimeMillis();
        snapAnimator.handler.post(snapAnimator);
    }

    public static void moveBy(FloatingButton view, float dx, float dy) {
        view.setX(view.getX() + dx);
        view.setY(view.getY() + dy);
    }

    public void updateVisibility(boolean hasAds){
        // Same gate as setShowWhenHasData, but takes ad availability from the caller.
        boolean showButton = hasAds && showWhenHasData;
        setVisibility(showButton ? VISIBLE : INVISIBLE);
        reportShowStat(showButton ? VISIBLE : INVISIBLE);
    }

    public final void reportShowStat(int visibility){
        if(visibility == VISIBLE){
            //浮动按钮显示上报
            AdStatReporter.report("AD_SHOW_FLOATING_BUTTON", StatHelper.createAdStatInfo("3", null, "3"), null);
        }
    }

    public static void cancel(SnapAnimator animator) {
        // Drops any pending animation step still queued on the main handler.
        animator.handler.removeCallbacks(animator);
    }

    protected class SnapAnimator implements Runnable {

        public long startTime;
        public float targetX;
        public float targetY;
        public Handler handler;


        public SnapAnimator() {
            // Bound to the main looper so the setX/setY in run happen on the UI thread.
            handler = new Handler(Looper.getMainLooper());
        }

        @Override
        public void run() {
            // Stops the chain once the root view is detached from any parent.
            if (getRootView() != null && getRootView().getParent() != null) {
                // Each step moves by the elapsed fraction of 400 ms times the remaining distance.
                // At 100 ms a 200 px gap moves 50 px; once the fraction reaches 1, it lands on the
                // target and stops reposting.
                float interpolation = Math.min(1f, (System.currentTimeMillis() - startTime) / 400f);
                float dx = (targetX - getX()) * interpolation;
                float dy = (targetY - getY()) * interpolation;
                moveBy(FloatingButton.this, dx, dy);
                if (interpolation < 1) {
                    handler.post(this);
                }
            }
        }
    }

    public static ImageView getFloatingImage(FloatingButton button) {
        return button.floatingImage;
    }

    public static Activity getActivity(FloatingButton button) {
        return button.activity;
    }
}
