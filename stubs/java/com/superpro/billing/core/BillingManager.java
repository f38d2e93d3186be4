/*
 * Stand-in for the billing SDK's SVIP state (not served by any registry): the user is SVIP when
 * an SVIP product is owned through BillingClientManager, which owns nothing unless a test says so.
 */
package com.superpro.billing.core;

import com.android.billingclient.api.Purchase;
import com.superpro.billing.BillingClientManager;

public class BillingManager {

    private static final BillingManager instance = new BillingManager();

    public static BillingManager getInstance() {
        return instance;
    }

    public boolean isVip() {
        for (Purchase purchase : BillingClientManager.getInstance().getOwnedPurchases()) {
            if (purchase.getSku().contains(".svip.")) {
                return true;
            }
        }
        return false;
    }

    public Purchase getPurchase(String sku) {
        return BillingClientManager.getInstance().getOwnedPurchase(sku);
    }
}
