/*
 * Gson turns the strategy's JSON into Info, whose getters hand the values to callers. Fields
 * absent from the JSON keep the Java defaults of false, null or 0.
 */
package com.melbera.camera.push;

import com.google.gson.Gson;
import com.superpro.core.remote.strategy.Strategy;

import java.util.Calendar;

/**
 * The store push's strategy (id 39) as the strategy centre gives it.
 */
public class PushStrategy extends Strategy {

    @Override
    public Object parse(String json) {
        // A new Gson is built on each call. It fills the private fields by name, so the JSON keys
        // must match the field names.
        return new Gson().fromJson(json, Info.class);
    }

    public static class Info {

        private boolean window;
        private String[] allowedIds;
        private boolean adSwitch;
        /** The least time after the first run before the first push, in ms. */
        long delayTime;
        private long interval;
        private int maxCount;
        private int maxDays;
        private int idleStartHour;
        private int idleEndHour;

        public boolean isWindowEnabled() {
            return window;
        }

        public String[] getAllowedIds() {
            // A missing list becomes an empty array, so callers can loop over it without a null
            // check.
            return allowedIds == null ? new String[0] : allowedIds;
        }

        public boolean isAdSwitchOn() {
            return adSwitch;
        }

        public long getInterval() {
            return interval;
        }

        public int getMaxCount() {
            return maxCount;
        }

        public int getMaxDays() {
            return maxDays;
        }

        /**
         * Whether the hour, pushed back by this device's random minutes (so that devices don't
         * all push at once), is within the idle hours [start, end).
         */
        public boolean isIdleTime(int randomMinutes) {
            Calendar now = Calendar.getInstance();
            // Example: with start 9 and end 12, a time of 12:20 and 30 random minutes gives 11:50,
            // hour 11, which counts as idle. If both hours are missing they are 0, and no hour is
            // idle.
            now.add(Calendar.MINUTE, -randomMinutes);
            int hour = now.get(Calendar.HOUR_OF_DAY);
            return hour >= idleStartHour && hour < idleEndHour;
        }
    }
}
