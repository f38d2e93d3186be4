/*
 * Stand-in for the Play Billing library's SkuDetails (not served by any registry): a product's
 * store listing with its price.
 */
package com.android.billingclient.api;

public class SkuDetails {

    private final String sku;
    private final String price;
    private final long priceAmountMicros;

    /**
     * The fields are passed in directly, whereas Play Billing's SkuDetails parses them from a JSON
     * string.
     */
    public SkuDetails(String sku, String price, long priceAmountMicros) {
        this.sku = sku;
        this.price = price;
        this.priceAmountMicros = priceAmountMicros;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    @Override
    public String toString() {
        return "SkuDetails: " + sku + " " + price;
    }
}
