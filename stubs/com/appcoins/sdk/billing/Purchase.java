// Stand-in for the AppCoins billing SDK's Purchase: an owned SKU, its type and token, with the JSON
// that describes it.
package com.appcoins.sdk.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {

    private final String sku;
    private final String itemType;
    private final String purchaseToken;

    Purchase(String sku, String itemType, String purchaseToken) {
        this.sku = sku;
        this.itemType = itemType;
        this.purchaseToken = purchaseToken;
    }

    public String getItemType() {
        return itemType;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getOriginalJson() {
        try {
            // Only these three keys are written; the SDK's Purchase returns the JSON the wallet
            // sent.
            return new JSONObject().put("productId", sku).put("itemType", itemType)
                    .put("purchaseToken", purchaseToken).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
