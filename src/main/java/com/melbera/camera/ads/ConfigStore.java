/*
 * Holds the shape Gson fills from each placement's JSON entry. The getters hand the fields back,
 * with a fallback for the ad id and a membership test for protocol types.
 */
package com.melbera.camera.ads;

import android.text.TextUtils;

import java.util.Arrays;

/**
 * The ad config entries, as the remote config gives them.
 */
public class ConfigStore {

    /**
     * One placement's config: its switch, the protocol types it fits (comma separated), the page
     * categories that trigger it and its layout style.
     */
    public static class ConfigItem {

        private int adSwitch;
        private String protocolTypes;
        private String triggerTypes;
        private String style;
        /**
         * Gson runs the field initializers through the implicit no-argument constructor, so an
         * entry without adPosition keeps 1.
         */
        private int adPosition = 1;
        private String adId;

        public int getAdSwitch() {
            return adSwitch;
        }

        public boolean isProtocolFit(int type) {
            // Spaces around commas are dropped, so "1, 3,5" with type 3 gives true; an empty or
            // missing list fits nothing.
            return !TextUtils.isEmpty(protocolTypes)
                    && Arrays.asList(protocolTypes.split("\\s*,\\s*")).contains(String.valueOf(type));
        }

        public String getTriggerTypes() {
            return triggerTypes;
        }

        public String getStyle() {
            return style;
        }

        public int getAdPosition() {
            return adPosition;
        }

        /**
         * The placement's ad unit, or the given one when the config names none.
         */
        public String getAdId(String defaultId) {
            return TextUtils.isEmpty(adId) ? defaultId : adId;
        }
    }
}
