/*
 * Stand-in for the billing SDK's client (not served by any registry). It answers unpaid: nothing
 * is owned until a test's own call to deliverPurchase, and listeners hear only of such calls.
 */
package com.superpro.billing;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class BillingClientManager {

    private static BillingClientManager instance;

    private final Map<String, Purchase> owned = new LinkedHashMap<>();
    private final List<BillingPurchasesListener> listeners = new CopyOnWriteArrayList<>();
    private final PurchaseHelper purchaseHelper = new PurchaseHelper();

    public static synchronized BillingClientManager getInstance() {
        if (instance == null) {
            instance = new BillingClientManager();
        }
        return instance;
    }

    public boolean isPurchased(String sku) {
        return sku != null && owned.containsKey(sku);
    }

    public Purchase getOwnedPurchase(String sku) {
        return owned.get(sku);
    }

    public List<Purchase> getOwnedPurchases() {
        return new ArrayList<>(owned.values());
    }

    public void addListener(BillingPurchasesListener listener) {
        listeners.add(listener);
    }

    public void removeListener(BillingPurchasesListener listener) {
        listeners.remove(listener);
    }

    public PurchaseHelper getPurchaseHelper() {
        return purchaseHelper;
    }

    /** The products whose purchase flow was launched, in order. */
    public List<String> getLaunchedPurchases() {
        return Collections.unmodifiableList(purchaseHelper.launchedPurchases);
    }

    /** The owned products each launched flow was to replace (null for a plain purchase). */
    public List<List<String>> getReplacedSkus() {
        return Collections.unmodifiableList(purchaseHelper.replacedSkus);
    }

    /** The product details queried, in order. */
    public List<ProductQuery> getQueries() {
        return Collections.unmodifiableList(purchaseHelper.queries);
    }

    /** For tests only: the store reports the product as bought, and every listener hears of it. */
    public void deliverPurchase(String sku) {
        owned.put(sku, new Purchase(sku, "token-" + sku));
        List<Purchase> purchases = getOwnedPurchases();
        for (BillingPurchasesListener listener : listeners) {
            listener.onPurchasesUpdated(purchases);
        }
    }

    /** For tests only: the store answers a details query. */
    public void deliverSkuDetails(int resultCode, List<SkuDetails> details) {
        for (BillingPurchasesListener listener : listeners) {
            listener.onSkuDetailsResult(resultCode, details);
        }
    }
}
