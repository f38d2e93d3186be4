/*
 * Keeps a record of which activities currently exist, by acting as application-wide lifecycle
 * callbacks. It tracks the activities that implement StoreResultReceiver, in creation order, and
 * whether EntranceActivity exists. onActivityCreated pushes an activity and switches the entrance
 * flag on; onActivityDestroyed removes the activity and switches the flag off. The record only
 * reflects activities created after this object is registered for lifecycle callbacks.
 * findTopActivityClass then looks only at the most recently created receiver still alive.
 */
package com.melbera.camera.store.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.melbera.camera.ui.entrance.EntranceActivity;
import com.melbera.camera.ui.image.StoreResultReceiver;

import java.util.Stack;

public class ActivityStackMonitor implements Application.ActivityLifecycleCallbacks {
    public static final Class<?> defaultActivityClass = EntranceActivity.class;
    private static ActivityStackMonitor instance;
    /**
     * Holds only StoreResultReceiver activities, with the newest on top; an entry leaves when its
     * activity is destroyed, wherever it sits.
     */
    private Stack<StoreResultReceiver> activityStack;
    private boolean entranceActive;

    public ActivityStackMonitor() {
        activityStack = new Stack<>();
        entranceActive = false;
    }

    /**
     * Creates the shared instance lazily, with a second null check inside the class lock so that
     * concurrent first callers get one object.
     */
    public static ActivityStackMonitor getInstance() {
        if (instance == null) {
            synchronized (ActivityStackMonitor.class) {
                if (instance == null) {
                    instance = new ActivityStackMonitor();
                }
            }
        }

        return instance;
    }

    // Returns the top tracked activity if it accepts the scene; otherwise finishes it and returns null.
    public Class<?> findTopActivityClass(int scene) {
        if (activityStack.isEmpty()) {
            return null;
        }

        StoreResultReceiver activity = activityStack.peek();
        // Only the top entry is tested; a receiver lower in the stack is never returned, even if
        // it accepts the scene.
        if (activity.canReceive(scene)) {
            return activity.getClass();
        }

        // Finishing does not pop the entry; it stays on top until onActivityDestroyed removes it,
        // so a call made before then sees the same activity again.
        if (activity instanceof Activity) {
            ((Activity)activity).finish();
        }

        return null;
    }

    private void pushActivity(Activity activity) {
        synchronized (this) {
            if (activity instanceof StoreResultReceiver) {
                activityStack.push((StoreResultReceiver) activity);
            }
        }
    }

    private void popActivity(Activity activity) {
        synchronized (this) {
            if (activity instanceof StoreResultReceiver) {
                if (!activityStack.isEmpty()) {
                    // Stack.remove(Object) drops the matching entry at any depth, so activities
                    // destroyed out of creation order are still removed.
                    activityStack.remove(activity);
                }
            }
        }
    }

    public boolean isEntranceActive() {
        return entranceActive;
    }

    private void updateEntranceState(String activityClassName, boolean exist) {
        // Only an exact match with the fully qualified name of defaultActivityClass changes the
        // flag; subclasses and other activities leave it untouched, and TextUtils.equals tolerates
        // a null name.
        if (TextUtils.equals(activityClassName, defaultActivityClass.getName())) {
            entranceActive = exist;
        }
    }

    @Override
    public void onActivityCreated(final Activity activity, Bundle bundle) {
        pushActivity(activity);
        updateEntranceState(activity.getClass().getName(), true);
    }

    @Override
    public void onActivityDestroyed(final Activity activity) {
        popActivity(activity);
        updateEntranceState(activity.getClass().getName(), false);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }
}
