// Stand-in for the AppCoins billing SDK's PurchasesUpdatedListener.
package com.appcoins.sdk.billing;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
