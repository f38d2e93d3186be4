/*
 * Singleton that keeps SKU details from billing queries in memory, keyed by SKU and stamped with
 * the time they arrived, and re-queries only SKUs whose entry is missing or at least an hour old.
 * The constructor registers a listener with BillingClientManager; results with code 0 fill the
 * cache and are forwarded to every SkuDetailsResponseListener added through getSkuDetails. Callers
 * get the cached value at once, possibly null, and hear about fresh data through their listener
 * until they call removeListener.
 */
package com.melbera.camera.svip;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.ox.component.log.Logger;
import com.superpro.billing.BillingClientManager;
import com.superpro.billing.BillingPurchasesListener;
import com.superpro.billing.ProductQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SkuDetailsCache {

    private static SkuDetailsCache instance;
    //一小时刷新
    private final int INTERVAL_REFRESH = 1000 * 60 * 60;

    private Map<String, CachedSkuDetails> skuDetailsCache = new HashMap<>();
    /**
     * Copy-on-write lets listeners be added or removed while a result is being forwarded.
     */
    private List<SkuDetailsResponseListener> listeners = new CopyOnWriteArrayList<>();

    public static synchronized SkuDetailsCache getInstance() {
        if (instance == null) {
            instance = new SkuDetailsCache();
        }
        return instance;
    }

    private SkuDetailsCache() {
        BillingClientManager.getInstance().addListener(billingListener);
    }

    private BillingPurchasesListener billingListener = new BillingPurchasesListener() {
        @Override
        public void onSkuDetailsResult(int resultCode, List<SkuDetails> skuDetailsList) {
            super.onSkuDetailsResult(resultCode, skuDetailsList);
            // A non-zero code or null list is dropped, and listeners are not told about it.
            if (resultCode == 0 && skuDetailsList != null) {
                long time = System.currentTimeMillis();
                for (SkuDetails skuDetails : skuDetailsList) {
                    // A later result for the same SKU replaces the entry and resets its time.
                    skuDetailsCache.put(skuDetails.getSku(), new CachedSkuDetails(time, skuDetails));
                    Logger.d("SkuDetailsCacheManager", skuDetails.toString());
                }
                for (SkuDetailsResponseListener listener : listeners) {
                    listener.onSkuDetailsResponse(resultCode, skuDetailsList);
                }
            }
        }

    };

    /**
     * Removes fresh entries from the caller's list in place, so the list must be modifiable and
     * comes back holding only the queried SKUs. An entry stored 30 minutes ago is removed; one
     * stored 61 minutes ago stays.
     */
    public void fetchSkuDetails(List<ProductQuery> skuDetailsParamsList) {
        if (skuDetailsParamsList != null) {
            Iterator<ProductQuery> iterator = skuDetailsParamsList.iterator();
            long timeNow = System.currentTimeMillis();
            while (iterator.hasNext()) {
                ProductQuery querySkuDetailsParams = iterator.next();
                CachedSkuDetails cachedSkuDetails = skuDetailsCache.get(querySkuDetailsParams.sku);
                if (cachedSkuDetails == null || (timeNow - cachedSkuDetails.timestampMillis) >= INTERVAL_REFRESH) {
                    Logger.d("SkuDetailsCacheManager", querySkuDetailsParams.toString());
                } else {
                    iterator.remove();
                }
            }
            // The query is sent even if every entry was removed, with an empty array.
            BillingClientManager.getInstance().getPurchaseHelper().queryDetails(skuDetailsParamsList.toArray(new ProductQuery[0]));
        }
    }

    public void requestSkuDetail(ProductQuery skuDetailsParams){
        if (skuDetailsParams != null){
            CachedSkuDetails cachedSkuDetails = skuDetailsCache.get(skuDetailsParams.sku);
            // Same staleness rule as fetchSkuDetails, applied to one SKU.
            if (cachedSkuDetails == null || System.currentTimeMillis() - cachedSkuDetails.timestampMillis >= INTERVAL_REFRESH){
                BillingClientManager.getInstance().getPurchaseHelper().queryDetails(skuDetailsParams);
            }
        }
    }

    /**
     * skuDetailsParams is dereferenced and must not be null; a listener is added once, and the
     * value returned is the cache entry as it was before the refresh request.
     */
    public SkuDetails getSkuDetails(ProductQuery skuDetailsParams, SkuDetailsResponseListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        CachedSkuDetails cachedSkuDetails = skuDetailsCache.get(skuDetailsParams.sku);
        requestSkuDetail(skuDetailsParams);
        return cachedSkuDetails == null ? null : cachedSkuDetails.skuDetails;
    }

    /**
     * Returns a new list of every cached entry, stale ones included.
     */
    public List<SkuDetails> getAllSkuDetails(){
        List<SkuDetails> items = new ArrayList<>();
        for (CachedSkuDetails item : skuDetailsCache.values()){
            items.add(item.skuDetails);
        }
        return items;
    }

    public void removeListener(SkuDetailsResponseListener listener){
        listeners.remove(listener);
    }

    public static class CachedSkuDetails {
        final long timestampMillis;
        final SkuDetails skuDetails;

        CachedSkuDetails(long timestampMillis, SkuDetails skuDetails) {
            this.timestampMillis = timestampMillis;
            this.skuDetails = skuDetails;
        }
    }

}
