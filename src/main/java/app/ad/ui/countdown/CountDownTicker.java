/*
 * Advances a circular countdown bar by one step per run and reschedules the bar's countdown
 * runnable until the progress leaves 0 to 100.
 */
package app.ad.ui.countdown;

import com.to.base.ui.widget.CircleCountDownProgressbar;

/**
 * 计时任务
 */
public class CountDownTicker implements Runnable {

    public final CircleCountDownProgressbar progressBar;

    public CountDownTicker(CircleCountDownProgressbar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void run() {
        // Drops any pending post of this ticker so steps do not pile up.
        progressBar.removeCallbacks(this);
        // 按进度类型递增或递减
        switch (CircleCountDownProgressbar.peekProgressType(progressBar).ordinal()) {
            case 0:
                CircleCountDownProgressbar.setProgressValue(progressBar,
                        CircleCountDownProgressbar.peekProgress(progressBar) + 1);
                break;
            case 1:
                CircleCountDownProgressbar.setProgressValue(progressBar,
                        CircleCountDownProgressbar.peekProgress(progressBar) - 1);
                break;
        }
        // Once progress leaves 0..100 it is clamped and nothing is reposted, which ends the
        // countdown.
        if(CircleCountDownProgressbar.peekProgress(progressBar) < 0
                || CircleCountDownProgressbar.peekProgress(progressBar) > 100) {
            CircleCountDownProgressbar.setProgressValue(progressBar,
                    CircleCountDownProgressbar.clampProgressOf(progressBar, CircleCountDownProgressbar.peekProgress(progressBar)));
            return;
        }
        CircleCountDownProgressbar.resetState(progressBar);
        progressBar.invalidate();
        // The delay is a hundredth of the total time, so 100 steps take about that long, e.g. 5000
        // ms gives 50 ms per step.
        progressBar.postDelayed(CircleCountDownProgressbar.peekCountDownRunnable(progressBar),
                CircleCountDownProgressbar.peekTimeMillis(progressBar) / 100);
    }
}
