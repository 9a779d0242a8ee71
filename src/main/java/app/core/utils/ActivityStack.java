/*
 * Holds a process-wide stack of activities, created lazily with double-checked locking, and lets
 * callers look one up by its exact class or finish every entry from the top down.
 */
package app.core.utils;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {

    public Stack<Activity> activities = new Stack<>();

    public static ActivityStack instance;

    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class) {
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    /**
     * 根据类获取activity
     */
    public Activity getActivity(Class<?> clazz) {
        if (activities != null) {
            for (Activity activity : activities) {
                // Exact runtime-class comparison, so subclasses of clazz never match; the first
                // match in bottom-to-top order wins.
                if (activity.getClass() == clazz) {
                    return activity;
                }
            }
        }
        return null;
    }

    /**
     *  清除所有Activity
     */
    public void finishAll() {
        Activity activity = null;
        // Each round takes the top element and removes it before finish(), so the stack shrinks
        // and the loop ends; the final clear() empties anything left.
        while (activities != null && !activities.empty()) {
            activity = activities.isEmpty() ? null : activities.lastElement();
            if (activity == null) {
                break;
            }
            if (activities.contains(activity)) {
                activities.remove(activity);
                activity.finish();
            }
            activity = null;
        }
        activities.clear();
    }
}
