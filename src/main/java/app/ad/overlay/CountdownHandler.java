package app.ad.overlay;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public class CountdownHandler extends Handler {

    public final PausableCountDownTimer countdown;

    public CountdownHandler(PausableCountDownTimer countdown) {
        this.countdown = countdown;
    }

    @Override
    public void handleMessage(Message msg) {
        // Same monitor as PausableCountDownTimer's synchronized methods, so cancel or pause cannot
        // interleave with a tick.
        synchronized (countdown) {
            // A message already being handled when cancel or pause ran is dropped here.
            if (countdown.cancelled) {
                return;
            }

            final long millisLeft = countdown.finishTime - SystemClock.elapsedRealtime();

            if (millisLeft <= 0) {
                countdown.finish();
            } else {
                long lastTickStart = SystemClock.elapsedRealtime();
                countdown.onTick(millisLeft);

                // take into account user's onTick taking time to execute
                long tickDuration = SystemClock.elapsedRealtime() - lastTickStart;
                long delay;

                // 完成一秒时, 计算距离上次倒计时是否已过了一秒, 是则直接进行下次倒计时, 否则等剩余的时间
                if (millisLeft < countdown.countDownInterval) {
                    // Last partial interval: wait only for the remainder. For example, 400 ms left
                    // and a 30 ms tick gives 370.
                    delay = millisLeft - tickDuration;
                    if (delay < 0) {
                        delay = 0;
                    }
                } else {
                    delay = countdown.countDownInterval - tickDuration;

                    // special case: user's onTick took more than interval to
                    // complete, skip to next interval
                    while (delay < 0) {
                        // For example, interval 1000 and a 2300 ms tick turns -1300 into 700.
                        // countDownInterval must be positive or this loop never ends.
                        delay += countdown.countDownInterval;
                    }
                }

                sendMessageDelayed(obtainMessage(1), delay);
            }
        }
    }
}
