package app.ad.overlay;

import android.os.Handler;
import android.os.SystemClock;

/**
 * Pausable countdown timer driven by a Handler.
 */
public abstract class PausableCountDownTimer {

    /**
     * Elapsed-realtime millis when the timer will stop
     */
    public long finishTime;

    /**
     * millis of pause start
     */
    public long pausedAt;

    /**
     * Total countdown duration in millis
     */
    public final long millisInFuture;

    /**
     * The interval in millis that the user receives callbacks
     */
    public final long countDownInterval;

    /**
     * Set by both cancel and pause; the handler ignores ticks while it is true.
     */
    public boolean cancelled = false;

    /**
     * Never reset, so onFinish runs at most once per instance, even across restarts.
     */
    public boolean finished;

    /**
     * Created on the constructing thread's Looper, so ticks and onFinish run there.
     */
    public Handler handler = new CountdownHandler(this);

    /**
     * @param millisInFuture The number of millis in the future from the call
     *                       to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                       is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public PausableCountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    /**
     * Cancel the countdown.
     */
    public final synchronized void cancel() {
        cancelled = true;
        // A later start or resume clears cancelled and sends a fresh message.
        handler.removeMessages(1);
    }


    /**
     * Finish the countdown and call onFinish if not finished
     */
    public final synchronized void finish() {
        if (!finished) {
            // onFinish runs before finished is set, so if onFinish throws, a later finish call
            // runs it again.
            onFinish();
            finished = true;
        }
    }

    /**
     * Pause the countdown.
     */
    public final synchronized void pause() {
        cancelled = true;
        handler.removeMessages(1);
        // A pausedAt of 0 means not paused, since elapsedRealtime is positive.
        pausedAt = SystemClock.elapsedRealtime();
    }

    /**
     * Resume paused countdown.
     */
    public final synchronized void resume() {
        cancelled = false;
        // Same shortcut as start: no message is sent and onFinish runs on the caller's thread.
        if (millisInFuture <= 0) {
            finish();
            return;
        }
        // adjust finish time based on pause duration
        if (pausedAt > 0) {
            // Shifts the end by the pause length. For example, finishTime 10000, paused at 4000
            // and resumed at 6000 gives 12000.
            finishTime += SystemClock.elapsedRealtime() - pausedAt;
            // Clearing pausedAt stops a second resume from adding the same pause again.
            pausedAt = 0;
        }
        // Resuming a timer that was never started leaves finishTime at 0, so the first message
        // finishes it at once.
        handler.sendMessage(handler.obtainMessage(1));
    }

    /**
     * Start the countdown.
     */
    public final synchronized PausableCountDownTimer start() {
        cancelled = false;
        // A zero or negative duration finishes synchronously on the caller's thread.
        if (millisInFuture <= 0) {
            finish();
            return this;
        }
        // finishTime is on the elapsedRealtime clock, which keeps running in deep sleep, so sleep
        // counts toward the countdown.
        finishTime = SystemClock.elapsedRealtime() + millisInFuture;
        // Message code 1 is the only one used, which is what lets cancel and pause drop pending
        // ticks by that code.
        handler.sendMessage(handler.obtainMessage(1));
        return this;
    }


    /**
     * Callback fired on regular interval.
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();

}
