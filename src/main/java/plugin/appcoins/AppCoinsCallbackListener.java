/*
 * Callbacks through which AppCoinsPay returns SKU details, restored purchase JSON strings and
 * purchase outcomes to its user.
 */
package plugin.appcoins;

import com.appcoins.sdk.billing.Purchase;
import com.appcoins.sdk.billing.SkuDetails;

import java.util.List;

public interface AppCoinsCallbackListener {
    void onSkuDetailsResponse(List<SkuDetails> skuDetailsList);

    void onRestorePurchase(List<String> purchaseList);

    void parsePurchaseResult(int responseCode, List<Purchase> allPurchases);


}
