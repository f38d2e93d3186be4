/*
 * Reads ad settings from the stored remote config on every call, with no caching. getConfig parses
 * a placement's JSON entry into a ConfigItem, checkProtocol judges an item already read, and
 * isBuyUser reads a flag.
 */
package com.melbera.camera.ads;

import com.google.gson.Gson;
import com.melbera.camera.config.RemoteConfig;

/**
 * The ad config, read from the remote config: key "ad_&lt;id&gt;" holds a placement's entry as
 * JSON, and "buy_user" tells whether the user came from a paid campaign.
 */
public class ConfigManager {

    private static ConfigManager instance;

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    /**
     * The placement's entry; null when it has none or it can't be read.
     */
    public ConfigStore.ConfigItem getConfig(int id) {
        // For id 12 the key is "ad_12"; an absent key gives null without parsing.
        String json = RemoteConfig.getInstance().getString("ad_" + id);
        try {
            return json == null ? null : new Gson().fromJson(json, ConfigStore.ConfigItem.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Whether the placement may show an ad: it needs a config whose switch is on; else the reason
     * goes to reason[0].
     */
    public boolean checkProtocol(int id, String adIdKey, String placement, String extra, ConfigStore.ConfigItem item,
                                 String[] reason) {
        // reason must have at least one slot; it is written only when false comes back.
        if (item == null) {
            reason[0] = "no_config";
            return false;
        }
        if (item.getAdSwitch() == 0) {
            reason[0] = "switch_off";
            return false;
        }
        return true;
    }

    public boolean isBuyUser() {
        // Only "true", in any letter case, gives true; a missing key or any other text gives
        // false.
        return Boolean.parseBoolean(RemoteConfig.getInstance().getString("buy_user"));
    }
}
