/*
 * Tracks touch and click input per activity and hands it to an Arbutus reporter. attachActivity
 * creates a TouchSession and a ClickReporter for an activity. It stores both under the activity's
 * class name and registers them on Berry's shared listener lists; removeActivity unregisters and
 * drops them. Clicks are reported at once as type 3 with no payload. A TouchSession holds one
 * gesture's points, timing and state flags; sampleTouches thins the points, buildTouchEvent packs
 * them into a Herbaceous of Hickory points, and reportEvent sends it. One reporter field serves
 * every attached activity, and each attachActivity call replaces it.
 */
package com.tencent.turingfd.sdk.base;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Apricot {
    public static final Factory<Apricot> instance = new Apple();
    public Arbutus reporter;
    public Map<String, TouchSession> touchSessions = new HashMap<>();
    /**
     * Both maps are keyed by activity class name, so two live instances of one activity class
     * share a slot and the later attach overwrites the earlier entry.
     */
    public Map<String, ClickReporter> clickReporters = new HashMap<>();

    private final class ClickReporter implements Avocado {

        public int taskId;

        public ClickReporter(int taskId) {
            this.taskId = taskId;
        }

        @Override
        public void onViewClick(String name, View view) {
            // Calls reporter without a null check, relying on attachActivity having stored one
            // before this listener was registered.
            Apricot.this.reporter.report(name, this.taskId, 3, null);
        }
    }

    class TouchPoint {
        public final int action;
        public final float touchX;
        public final float touchY;
        public final float pressure; // 触摸压力
        public final float size; // 触摸面积

        public TouchPoint(int action, float touchX, float touchY, float pressure, float size) {
            this.action = action;
            this.touchX = touchX;
            this.touchY = touchY;
            this.pressure = pressure;
            this.size = size;
        }
    }

    public Apricot() {
    }

    public Apricot(Apple apple) {
    }

    public void attachActivity(Activity activity, int taskId, Arbutus reporter) {
        activity.getApplicationContext();
        String name = activity.getClass().getName();
        // Replaces the reporter for all activities already attached, not just this one.
        this.reporter = reporter;
        TouchSession touchSession = new TouchSession(activity.getClass().getName(), taskId);
        this.touchSessions.put(name, touchSession);
        Berry.touchListeners.add(touchSession);
        ClickReporter clickReporter = new ClickReporter(taskId);
        this.clickReporters.put(name, clickReporter);
        Berry.clickListeners.add(clickReporter);
    }

    public void removeActivity(Activity activity) {
        String name = activity.getClass().getName();
        // Listeners are looked up in the maps before the entries are removed, since the map is the
        // only handle to the registered objects.
        Berry.touchListeners.remove(this.touchSessions.get(name));
        this.touchSessions.remove(name);
        Berry.clickListeners.remove(this.clickReporters.get(name));
        this.clickReporters.remove(name);
    }

    class TouchSession implements Betelnut {
        public String activityName;
        public long duration;
        public boolean finished = false;
        public boolean cancelled = false;
        /**
         * A value of -1 marks a session with no gesture started; reset restores this, so one
         * session object is reused across gestures.
         */
        public long startTime = -1;
        public List<TouchPoint> touches = new ArrayList<>();
        public int taskId;

        public TouchSession(String activityName, int taskId) {
            this.taskId = taskId;
            this.activityName = activityName;
        }

        public final void reset() {
            this.startTime = -1;
            this.duration = 0;
            this.touches.clear();
            this.finished = false;
            this.cancelled = false;
        }
    }

    // Keeps at most the first, the last and about 18 evenly spaced points in between
    public final List<TouchPoint> sampleTouches(List<TouchPoint> list) {
        List<TouchPoint> arrayList = new ArrayList<>();
        // Lists of 20 or fewer points are copied unchanged.
        if (list.size() <= 20) {
            arrayList.addAll(list);
        } else {
            TouchPoint touchPoint = list.get(0);
            TouchPoint touchPoint2 = list.get(list.size() - 1);
            // This mutates the caller's list, which loses its first and last points.
            list.remove(touchPoint);
            list.remove(touchPoint2);
            // Step for the middle points: with 50 points, 48 remain, ceil(48/18) = 3, indices 1,
            // 4, … 46 give 16 points, and 18 are returned with the ends.
            int ceil = (int) Math.ceil(((float) list.size()) / 18.0f);
            arrayList.add(touchPoint);
            for (int i = 1; i < list.size(); i += ceil) {
                arrayList.add(list.get(i));
            }
            arrayList.add(touchPoint2);
        }
        return arrayList;
    }

    public final Herbaceous buildTouchEvent(long startTime, long duration, List<TouchPoint> list) {
        Herbaceous herbaceous = new Herbaceous();
        herbaceous.duration = (int) duration;
        herbaceous.startTime = startTime;
        ArrayList<Hickory> arrayList = new ArrayList<>();
        for (TouchPoint touchPoint : list) {
            Hickory hickory = new Hickory();
            // Input codes 0 to 3 are the values of MotionEvent's ACTION_DOWN, UP, MOVE and CANCEL;
            // they become 1, 3, 2, 4, so up and move swap numbers, and any other code becomes 0.
            switch (touchPoint.action) {
                case 0:
                    hickory.actionType = 1;
                    break;
                case 1:
                    hickory.actionType = 3;
                    break;
                case 2:
                    hickory.actionType = 2;
                    break;
                case 3:
                    hickory.actionType = 4;
                    break;
                default:
                    hickory.actionType = 0;
                    break;
            }
            hickory.x = touchPoint.touchX;
            hickory.y = touchPoint.touchY;
            hickory.pressure = touchPoint.pressure;
            hickory.radius = touchPoint.size;
            arrayList.add(hickory);
        }
        herbaceous.points = arrayList;
        return herbaceous;
    }

    public static Arbutus getReporter(Apricot apricot) {
        return apricot.reporter;
    }

    public static void reportEvent(Apricot apricot, String name, int taskId, int type,
                                   Herbaceous herbaceous) {
        // Unlike ClickReporter, this silently drops the event when no reporter is set.
        if (apricot.reporter != null) {
            apricot.reporter.report(name, taskId, type, herbaceous);
        }
    }

    public static Herbaceous buildTouchEventOf(Apricot apricot, long startTime, long duration,
                                               List list) {
        return apricot.buildTouchEvent(startTime, duration, list);
    }

    public static List sampleTouchesOf(Apricot apricot, List list) {
        return apricot.sampleTouches(list);
    }
}
