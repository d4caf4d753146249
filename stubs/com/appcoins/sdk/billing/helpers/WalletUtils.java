// Stand-in for the AppCoins billing SDK's WalletUtils: its activity lifecycle provider, which has
// no wallet to show over the started activity.
package com.appcoins.sdk.billing.helpers;

import android.app.Activity;

public class WalletUtils {

    private static final LifecycleActivityProvider lifecycleActivityProvider = new LifecycleActivityProvider();

    public static LifecycleActivityProvider getLifecycleActivityProvider() {
        return lifecycleActivityProvider;
    }

    public static class LifecycleActivityProvider {
        public void onActivityStarted(Activity activity) {
        }
    }
}
