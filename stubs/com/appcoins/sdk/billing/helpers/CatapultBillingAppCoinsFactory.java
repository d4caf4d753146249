// Stand-in for the AppCoins billing SDK's factory: builds the stand-in client; the key goes unused,
// as the stand-in takes no payment to verify.
package com.appcoins.sdk.billing.helpers;

import android.app.Activity;

import com.appcoins.sdk.billing.AppcoinsBillingClient;
import com.appcoins.sdk.billing.PurchasesUpdatedListener;

public class CatapultBillingAppCoinsFactory {

    public static AppcoinsBillingClient BuildAppcoinsBilling(Activity activity, String base64PublicKey, PurchasesUpdatedListener listener) {
        return new AppcoinsBillingClient(listener);
    }
}
