// Stand-in for the AppCoins billing SDK's BillingFlowParams: the SKU is all the stand-in wallet uses.
package com.appcoins.sdk.billing;

public class BillingFlowParams {

    private final String sku;

    public BillingFlowParams(String sku, String skuType, String orderReference, String developerPayload, String origin) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
