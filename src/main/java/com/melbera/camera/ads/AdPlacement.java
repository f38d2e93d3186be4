/*
 * Gates one interstitial placement. canLoad checks the remote ad config and the user's VIP state.
 * load and the report methods write log lines carrying the placement name and stat extras. show
 * only answers whether the ad SDK's cache holds an ad under the placement id. The config is read
 * anew on each canLoad call, so a fetched change applies to the next check.
 */
package com.melbera.camera.ads;

import android.app.Activity;
import android.util.Log;

import com.superpro.ads.core.AdCacheManager;
import com.superpro.billing.core.BillingManager;
import com.superpro.common.util.DelayedTask;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * One interstitial placement: a load is requested and reported, and show asks the ad SDK's cache
 * for an ad under the placement's id. Without one, show answers false and the caller goes on by
 * itself.
 */
public class AdPlacement {

    private static final String TAG = "AdPlacement";

    private final String name;
    private final String placementId;
    private final int configId;
    /**
     * Extras put by callers; destroy empties them.
     */
    private final Map<String, Object> extras = new HashMap<>();
    /**
     * Empty by default, so the log lines print "[]"; a null set later prints "null".
     */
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
        // The checks run in order and stop at the first failure, so with the switch off and a VIP
        // user only "config_off" is logged.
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
     * True when the ad SDK holds an ad to show; the placement then runs the task once it closes.
     */
    public boolean show(DelayedTask schedule, String position) {
        // Nothing is shown or scheduled here. When this is false the caller proceeds on its own,
        // and the skip is logged with the position, e.g. "no_ad:exit".
        boolean hasAd = AdCacheManager.getInstance().hasAd(placementId);
        if (!hasAd) {
            reportShowSkip("no_ad:" + position);
        }
        return hasAd;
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
