/*
 * Holds the immutable share channel value: package name, label and icon are fixed at construction,
 * and the statistics id is derived from the package.
 */
package com.melbera.camera.ui.share;

import android.graphics.drawable.Drawable;

/**
 * The share channels.
 */
public class ShareImageItem {

    /**
     * One channel: an app that takes an image ("print_local" prints it, a null package opens the
     * full list).
     */
    public static class ShareApp {

        private final String packageName;
        private final String label;
        /**
         * May be null; the grid adapter then picks a built-in icon by package.
         */
        private final Drawable icon;

        public ShareApp(String packageName, String label, Drawable icon) {
            this.packageName = packageName;
            this.label = label;
            this.icon = icon;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getLabel() {
            return label;
        }

        public Drawable getIcon() {
            return icon;
        }

        /** The channel's name in the statistics. */
        public String getChannelId() {
            // A null package, the full-list entry, reports "more"; any other package reports
            // itself, e.g. "print_local".
            return packageName == null ? "more" : packageName;
        }
    }
}
