/*
 * Keeps two static stacks of activities, one for created and one for started activities, which
 * callers fill and drain through the add and remove methods. Each stack is built lazily on its
 * first add, so a remove before any add does nothing. hasStartedActivity reports whether any
 * started activity is still held. The application is read from the holder's single instance, whose
 * field this class never sets.
 */
package app.activity;

import android.app.Activity;
import android.app.Application;

import java.util.Stack;

/**
 * Activity 栈
 */

public class ActivityStack {
    public static class SingletonHolder{
        public static final ActivityStack instance = new ActivityStack();
    }
    public Application application;
    /**
     * Static, so every ActivityStack object shares these stacks, not only the holder's instance.
     */
    public static Stack<Activity> createdActivities;
    public static Stack<Activity> startedActivities;
    public static Application getApplication(){
        return SingletonHolder.instance.application;
    }

    /**
     * 清除目前 Created 栈中的 Activity
     * @param activity
     */
    public void removeCreatedActivity(Activity activity){
        if(activity != null && createdActivities != null){
            createdActivities.remove(activity);
        }
    }
    /**
     * 初始化 Started 栈
     * 将目前页面添加到 Started 栈中
     * @param activity
     */
    public void addStartedActivity(Activity activity) {

        if(startedActivities == null){
            startedActivities = new Stack<>();
        }

        startedActivities.add(activity);
    }

    public void removeStartedActivity(Activity activity) {

        if(activity != null && startedActivities != null){
            startedActivities.remove(activity);
        }

    }
    /**
     * 初始化 Created 栈
     * 将目前页面添加到 Created 栈中
     * @param activity
     */
    public void addCreatedActivity(Activity activity) {
        if(createdActivities == null){
            createdActivities = new Stack<>();
        }
        createdActivities.add(activity);
    }

    public boolean hasStartedActivity() {
        return startedActivities != null && !startedActivities.isEmpty();
    }



}
