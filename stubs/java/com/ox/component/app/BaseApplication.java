/*
 * Stand-in for the component library's application base (not served by any registry): it tracks
 * whether any of the app's activities is started, so that code can tell the app is in background.
 */
package com.ox.component.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ox.component.AppContext;

public class BaseApplication extends Application implements Application.ActivityLifecycleCallbacks {

    private static BaseApplication current;
    private boolean foreground;
    private int startedActivities;

    @Override
    public void onCreate() {
        super.onCreate();
        current = this;
        AppContext.setContext(this);
        registerActivityLifecycleCallbacks(this);
    }

    public void setForeground(boolean value) {
        foreground = value;
    }

    public static boolean isBackground() {
        return current == null || !current.foreground;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
        setForeground(true);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
        setForeground(startedActivities > 0);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
