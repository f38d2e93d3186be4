/*
 * Lazily created singleton that wraps the splash placement under config 85, shown through
 * InterstitialExtend3Activity with a splash layout. load records whether loading was allowed, and
 * show fills the placement's extras with the launcher icon, the entry name and the configured
 * style before showing.
 */
package com.melbera.camera.ads;

import com.adsdk.client.core.ui.activity.InterstitialExtend3Activity;
import com.melbera.camera.R;
import com.superpro.common.util.DelayedTask;

public class SplashAdManager {

    private static SplashAdManager instance;
    private final AdPlacement placement;
    private boolean loaded;
    private String placementName = "splash_page";
    private String placementId = "11907_24603";
    private int configId = 85;

    public static SplashAdManager getInstance() {
        if (instance == null) {
            synchronized (SplashAdManager.class) {
                if (instance == null) {
                    instance = new SplashAdManager();
                }
            }
        }
        return instance;
    }

    private SplashAdManager() {
        placement = new AdPlacement(placementName, placementId, configId);
        placement.setActivityClass(InterstitialExtend3Activity.class);
        placement.setLayout(R.layout.commercialize_ad_splash_style);
    }

    /**
     * Loads the ad if the placement allows it.
     */
    public void load() {
        // loaded only shows whether canLoad allowed the load, not whether an ad has finished
        // loading; isLoaded returns this flag.
        loaded = placement.canLoad(0);
        if (loaded) {
            placement.load();
        }
    }

    /**
     * Show the splash ad.
     * @param schedule  DelayedTask passed to the placement
     * @param entryName title shown in the ad and position passed to the placement
     * @return the placement's show result
     */
    public boolean show(DelayedTask schedule, String entryName) {
        placement.putExtra("icon_id", Integer.valueOf(R.mipmap.ic_launcher));
        placement.putExtra("title_string", entryName);
        ConfigStore.ConfigItem configItem = ConfigManager.getInstance()
                .getConfig(configId);
        // style1 is used only when config 85 is missing; otherwise the config's style goes into
        // both the stat extras and the layout_style extra.
        String style = "style1";
        if (configItem != null) {
            style = configItem.getStyle();
        }
        placement.setStatExtras(new String[]{"style", style});
        placement.putExtra("layout_style", style);
        return placement.show(schedule, entryName);
    }

    public boolean isLoaded() {
        return loaded;
    }
}
