/*
 * Stand-in for the billing SDK's purchase flows (not served by any registry). There is no store
 * here: a launched purchase or a details query is only recorded, and nothing is ever granted.
 */
package com.superpro.billing;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PurchaseHelper {

    final List<String> launchedPurchases = new ArrayList<>();
    final List<List<String>> replacedSkus = new ArrayList<>();
    final List<ProductQuery> queries = new ArrayList<>();
    final List<String> consumedTokens = new ArrayList<>();

    public void launchPurchase(Activity activity, String sku, String type) {
        launchUpgradePurchase(activity, sku, null, type);
    }

    public void launchUpgradePurchase(Activity activity, String sku, ArrayList<String> oldSkus, String type) {
        launchedPurchases.add(sku);
        replacedSkus.add(oldSkus);
    }

    public void queryDetails(ProductQuery... products) {
        queries.addAll(Arrays.asList(products));
    }

    public void consume(String purchaseToken) {
        consumedTokens.add(purchaseToken);
    }
}
