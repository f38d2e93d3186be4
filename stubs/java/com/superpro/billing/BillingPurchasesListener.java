/*
 * Stand-in for the billing SDK's listener (not served by any registry): a class with empty
 * methods, so that callers override only what they need.
 */
package com.superpro.billing;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

public class BillingPurchasesListener {

    public void onPurchasesUpdated(List<Purchase> purchases) {
    }

    public void onConsumeFinished(String productId, int state) {
    }

    public void onSkuDetailsResult(int resultCode, List<SkuDetails> skuDetailsList) {
    }
}
