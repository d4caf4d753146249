// Stand-in for the AppCoins billing SDK's SkuDetails: the id of the SKU that was asked for.
package com.appcoins.sdk.billing;

public class SkuDetails {

    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
