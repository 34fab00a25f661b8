// Plain stand-in for Play Billing 3.0's SkuDetails; the stand-in client never lists a product.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
