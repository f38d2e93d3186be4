package com.melbera.camera.ads;

import android.app.Activity;
import android.util.Log;

import com.superpro.billing.core.BillingManager;
import com.superpro.common.util.DelayedTask;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * One interstitial placement. The ad network it would load from is not part of this project and
 * can't be had here (a stand-in): a load is requested and reported, but no ad ever arrives, so
 * show answers false and the caller goes on by itself.
 */
public class AdPlacement {

    private static final String TAG = "AdPlacement";

    private final String name;
    private final String placementId;
    private final int configId;
    private final Map<String, Object> extras = new HashMap<>();
    private String[] statExtras = new String[0];
    private Class<? extends Activity> activityClass;
    private int layout;

    public AdPlacement(String name, String placementId, int configId) {
        this.name = name;
        this.placementId = placementId;
        this.configId = configId;
    }

    /**
     * A placement loads only when its config switch is on and the user is not SVIP.
     */
    public boolean canLoad(int type) {
        ConfigStore.ConfigItem item = ConfigManager.getInstance().getConfig(configId);
        if (item == null || item.getAdSwitch() == 0) {
            reportLoadSkip("config_off");
            return false;
        }
        if (BillingManager.getInstance().isVip()) {
            reportLoadSkip("svip_user");
            return false;
        }
        return true;
    }

    public void load() {
        Log.i(TAG, name + " load " + placementId + " " + Arrays.toString(statExtras));
    }

    /**
     * True when an ad shows; the placement then runs the task once it closes.
     */
    public boolean show(DelayedTask schedule, String position) {
        reportShowSkip("no_ad:" + position);
        return false;
    }

    public void destroy() {
        extras.clear();
    }

    public void reportShowSkip(String reason) {
        Log.i(TAG, name + " show_skip " + reason + " " + Arrays.toString(statExtras));
    }

    public void reportLoadSkip(String reason) {
        Log.i(TAG, name + " load_skip " + reason);
    }

    public void setStatExtras(String[] statExtras) {
        this.statExtras = statExtras;
    }

    public void setActivityClass(Class<? extends Activity> activityClass) {
        this.activityClass = activityClass;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public void putExtra(String key, Object value) {
        extras.put(key, value);
    }
}
