/*
 * Stand-in for the billing SDK's product query (not served by any registry): a product id and
 * its type ("inapp" or "subs").
 */
package com.superpro.billing;

public class ProductQuery {

    public final String sku;
    public final String type;

    public ProductQuery(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    @Override
    public String toString() {
        return "ProductQuery: " + sku + " " + type;
    }
}
