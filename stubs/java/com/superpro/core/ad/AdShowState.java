/*
 * Stand-in for the SDK's ad state (not served by any registry): no ad network can be had here, so
 * no ad is ever showing.
 */
package com.superpro.core.ad;

public class AdShowState {

    private static final AdShowState instance = new AdShowState();

    public static AdShowState getInstance() {
        return instance;
    }

    public boolean isShowing() {
        return false;
    }
}
