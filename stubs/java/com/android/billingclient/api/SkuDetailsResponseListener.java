/*
 * Stand-in for the Play Billing library's SkuDetailsResponseListener (not served by any registry).
 */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {

    void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList);
}
