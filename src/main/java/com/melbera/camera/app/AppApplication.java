/*
 * Sets up the app process. It publishes itself as a static instance, hooks the activity stack
 * monitor into every activity's lifecycle, starts the strategy load from the configured server,
 * runs the push setup and carries one bitmap between screens. getInstance and getInstallTime work
 * only after onCreate has run.
 */
package com.melbera.camera.app;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.melbera.camera.R;
import com.melbera.camera.push.HolidayNotifier;
import com.melbera.camera.push.PushManager;
import com.melbera.camera.store.activity.ActivityStackMonitor;
import com.ox.component.app.BaseApplication;
import com.superpro.core.remote.strategy.StrategyCenter;

public class AppApplication extends BaseApplication {

    private static AppApplication instance;

    /**
     * The picture that one screen hands to the next (the editor to the share screen).
     */
    private Bitmap cachedBitmap;

    public static AppApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // Set before super.onCreate so that anything the base class starts can already reach
        // getInstance.
        instance = this;
        super.onCreate();
        registerActivityLifecycleCallbacks(ActivityStackMonitor.getInstance());
        StrategyCenter.getInstance().load(getString(R.string.server_url) + "/strategy");
        PushManager.init();
        new HolidayNotifier();
    }

    public static long getInstallTime() {
        try {
            // 0 stands for an unknown install time when the package lookup fails.
            return instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public void setCachedBitmap(Bitmap bitmap) {
        // The bitmap stays referenced until clearCachedBitmap or the next set, so the receiving
        // screen clears it once read.
        cachedBitmap = bitmap;
    }

    public Bitmap getCachedBitmap() {
        return cachedBitmap;
    }

    public void clearCachedBitmap() {
        cachedBitmap = null;
    }
}
