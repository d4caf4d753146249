// Stand-in for the AppCoins billing SDK's answer to queryPurchases.
package com.appcoins.sdk.billing;

import java.util.List;

public class PurchasesResult {

    private final List<Purchase> purchases;

    PurchasesResult(List<Purchase> purchases) {
        this.purchases = purchases;
    }

    public List<Purchase> getPurchases() {
        return purchases;
    }
}
