/*
 * Stand-in for the ad SDK's click-intent builder (not served by any registry): with no ad there
 * is no intent.
 */
package com.superpro.ads.core;

import android.content.Intent;

import com.allinone.ads.Ad;

public class AdIntentBuilder {

    public static Intent build(String cacheKey, Ad ad) {
        return null;
    }
}
