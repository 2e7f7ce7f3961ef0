/*
 * A singleton that sends string messages to callbacks by name. subscribe adds entries to a
 * synchronized list, and more than one listener may share a name. dispatch calls every listener
 * whose name matches, on the caller's thread and while the lock is held. notifyBackground matches
 * names by prefix and sends null. The delayed variants post the same work to the main looper one
 * second later.
 */
package vip.qfq.sdk.ad.core;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class NotificationCenter {
    private static final NotificationCenter INSTANCE = new NotificationCenter();
    private List<Subscription> subscriptions = Collections.synchronizedList(new ArrayList<Subscription>());

    public static NotificationCenter getInstance() {
        return INSTANCE;
    }

    public synchronized void subscribe(String name, Callback listener) {
        // Null or empty names and null listeners are dropped without error. The same pair can be
        // added twice and will then be called twice.
        if (name == null || name.equals("") || listener == null) {
            return;
        }
        Subscription subscription = new Subscription(name, listener);
        subscriptions.add(subscription);
    }

    /**
     * Removes every subscription with this name, not just the first one.
     */
    public synchronized void unsubscribe(String name) {
        Iterator<Subscription> iterator = subscriptions.iterator();
        while (iterator.hasNext()) {
            Subscription subscription = iterator.next();
            if (subscription.getName().equals(name)) {
                iterator.remove();
            }
        }
    }

    public synchronized void unsubscribeDelayed(final String name) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                unsubscribe(name);
            }
        }, 1000);
    }

    public synchronized void dispatch(String name, String message) {
        // The lock is held while listeners run, so a listener must not subscribe or unsubscribe
        // from inside onMessage: the list is being iterated at that moment.
        for (Subscription subscription : subscriptions) {
            if (subscription.getName().equals(name)) {
                subscription.getListener().onMessage(message);
            }
        }
    }

    public synchronized void notifyBackground() {
        for (Subscription subscription : subscriptions) {
            // The match is by prefix, so callers can use distinct names such as the prefix plus a
            // suffix and still remove each one on its own; each listener gets a null message.
            if (subscription.getName().startsWith("NOTIFICATION_QFQ_IN_BACKGROUND")) {
                subscription.getListener().onMessage(null);
            }
        }
    }

    /**
     * Not synchronized itself; the lock is taken only when dispatch runs on the main thread a
     * second later.
     */
    public void dispatchDelayed(final String name, final String message) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dispatch(name, message);
            }
        }, 1000);
    }

    public interface Callback {
        void onMessage(String message);
    }

    public class Subscription {
        private String name;
        private Callback listener;

        public String getName() {
            return name;
        }

        public Callback getListener() {
            return listener;
        }

        public Subscription(String name, Callback listener) {
            this.name = name;
            this.listener = listener;
        }
    }
}
