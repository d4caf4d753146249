// Stand-in for the AppCoins billing SDK's client (the SDK is not served by any registry here). It
// has no wallet and takes no payment: it connects, describes the SKUs it is asked for, and answers
// unpaid. Nothing is owned and no purchase flow completes as paid; only a test's own call to own()
// gives the wallet a purchase. Answers come on the main thread, as from a bound service.
package com.appcoins.sdk.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.appcoins.sdk.billing.listeners.AppCoinsBillingStateListener;
import com.appcoins.sdk.billing.listeners.ConsumeResponseListener;
import com.appcoins.sdk.billing.listeners.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppcoinsBillingClient {

    private static final String WALLET_ACTION = "com.appcoins.sdk.billing.WALLET";
    private static final int WALLET_REQUEST = 51;

    // the wallet's purchases by token
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private volatile boolean connected;

    public AppcoinsBillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /** For a test only: the wallet owns a purchase of sku; returns its token. */
    public static String own(String sku, String skuType) {
        Purchase purchase = new Purchase(sku, skuType, UUID.randomUUID().toString());
        synchronized (owned) {
            owned.put(purchase.getPurchaseToken(), purchase);
        }
        return purchase.getPurchaseToken();
    }

    public void startConnection(AppCoinsBillingStateListener listener) {
        handler.post(() -> {
            connected = true;
            listener.onBillingSetupFinished(ResponseCode.OK.getValue());
        });
    }

    public void endConnection() {
        connected = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getMoreItemSkus())
            details.add(new SkuDetails(sku));
        handler.post(() -> listener.onSkuDetailsResponse(ResponseCode.OK.getValue(), details));
    }

    public PurchasesResult queryPurchases(String skuType) {
        List<Purchase> purchases = new ArrayList<>();
        synchronized (owned) {
            for (Purchase purchase : owned.values())
                if (purchase.getItemType().equals(skuType))
                    purchases.add(purchase);
        }
        return new PurchasesResult(purchases);
    }

    /** Opens the wallet for a result; its answer comes back through onActivityResult. */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!connected)
            return ResponseCode.SERVICE_UNAVAILABLE.getValue();
        Intent wallet = new Intent(WALLET_ACTION).putExtra("sku", params.getSku());
        handler.post(() -> activity.startActivityForResult(wallet, WALLET_REQUEST));
        return ResponseCode.OK.getValue();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Here resultCode and data are ignored: any wallet result, RESULT_OK included, reports
        // USER_CANCELED with no purchases, whereas the SDK reads the purchase outcome from the
        // returned data.
        if (requestCode == WALLET_REQUEST)
            purchasesUpdatedListener.onPurchasesUpdated(ResponseCode.USER_CANCELED.getValue(), new ArrayList<Purchase>());
    }

    public void consumeAsync(String purchaseToken, ConsumeResponseListener listener) {
        Purchase consumed;
        synchronized (owned) {
            consumed = owned.remove(purchaseToken);
        }
        int code = consumed != null ? ResponseCode.OK.getValue() : ResponseCode.ITEM_NOT_OWNED.getValue();
        handler.post(() -> listener.onConsumeResponse(code, purchaseToken));
    }
}
