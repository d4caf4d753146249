/*
 * Lazily created singleton around the AppCoins billing client: getInstance builds the client
 * against Unity's current activity and starts connecting, and two flags gate requests on that
 * connection. Item lookups made before setup are stored and replayed from onBillingSetupFinished,
 * and returned SKU details are cached so later lookups only query unseen SKUs. A purchase opens
 * AppCoinsPayActivity, which calls back into startPurchaseWithActivity; the outcome reaches the
 * listener through onPurchasesUpdated or an immediate failure code, and these paths close that
 * activity with FinishMe. Restores run on a worker thread.
 */
package plugin.appcoins;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.appcoins.sdk.billing.AppcoinsBillingClient;
import com.appcoins.sdk.billing.BillingFlowParams;
import com.appcoins.sdk.billing.Purchase;
import com.appcoins.sdk.billing.PurchasesUpdatedListener;
import com.appcoins.sdk.billing.ResponseCode;
import com.appcoins.sdk.billing.SkuDetails;
import com.appcoins.sdk.billing.SkuDetailsParams;
import com.appcoins.sdk.billing.helpers.CatapultBillingAppCoinsFactory;
import com.appcoins.sdk.billing.helpers.WalletUtils;
import com.appcoins.sdk.billing.listeners.AppCoinsBillingStateListener;
import com.appcoins.sdk.billing.listeners.ConsumeResponseListener;
import com.appcoins.sdk.billing.listeners.SkuDetailsResponseListener;
import com.appcoins.sdk.billing.types.SkuType;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppCoinsPay implements
        AppCoinsBillingStateListener,
        PurchasesUpdatedListener,
        SkuDetailsResponseListener,
        ConsumeResponseListener
{

    public static final String TAG = "AppCoins";

    private static AppCoinsPay instance;

    private AppcoinsBillingClient cab;

    //AppCoins public key for this app
    protected static String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA+9sO3BW1Xsy7/pfE1DD1TgfvPT2caW3fGx66XnyYLpiAhR1h5++SWbcuGoImwLfrnUfNwXaEdQ+Jocsp10ke3ndaDEWc0ilD5+fsQ24rjAA5nM7CnKX+OuHCHhXmOi2igi7PGXo1YxwSRqRWyQ3rf2X/Zg02M/ed7JLTLhG5AeaGCjRl7yhYHpzaE83qvC1u5X8CwWPhCGh3tobVMme9H+l9aFgOurI1MTJThSue6Q0WHaYGndimtw8Hdl8ke5FSCKz+azUMLeGTUc7N8bE+9jj32amgP/SLM8mFhyKgVQlYpzdLzvrllM32wGgUa9fNS0Q/MZ2guOqTVL0RDrNR2QIDAQAB";

    /**
     * The client needs results from the activity that launched the billing flow;
     * AppCoinsPayActivity forwards its own here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        cab.onActivityResult(requestCode, resultCode, data);
    }

    public static AppCoinsPay getInstance() {
        if (instance == null) {
            // Creation is double-checked under the class lock; startConnection runs inside the
            // lock and returns early when a connection is pending or ready.
            synchronized (AppCoinsPay.class) {
                if (instance == null)
                    instance = new AppCoinsPay();
                instance.startConnection();
            }
        }
        return instance;
    }

    /**
     * With isBillingConnecting this forms the connection state: idle, connecting or ready. A
     * non-OK setup result leaves isBillingConnecting true, so startConnection does nothing until
     * onBillingServiceDisconnected clears both flags.
     */
    private boolean billingStepupFinished = false;
    private boolean isBillingConnecting = false;
    private boolean isCheckingPurchase = false;
    /**
     * Holds only the latest lookup requested before setup; a second early call replaces the first.
     */
    private String skuIDsToReq = null;
    /**
     * Keyed by SKU id, filled from every details response and never cleared.
     */
    private Map<String,SkuDetails> skusWithSkuDetails = new HashMap<String,SkuDetails>();
    private AppCoinsCallbackListener listener = null;

    private AppCoinsPay()
    {
        cab = CatapultBillingAppCoinsFactory.BuildAppcoinsBilling(UnityPlayer.currentActivity, base64EncodedPublicKey, this);
        WalletUtils.getLifecycleActivityProvider().onActivityStarted(UnityPlayer.currentActivity);
    }

    public void setListner(AppCoinsCallbackListener listener){
        this.listener = listener;
    }

    private void startConnection(){
        if(isBillingConnecting || billingStepupFinished)
            return;

        isBillingConnecting = true;
        cab.startConnection(this);
    }

    @Override
    public void onBillingSetupFinished(int responseCode) {
        if (responseCode != ResponseCode.OK.getValue()) {
            Log.d(TAG, "Problem setting up in-app billing: " + responseCode);
            return;
        }

        billingStepupFinished = true;
        isBillingConnecting = false;

        // Replays the lookup that was queued while the connection was not ready.
        if (skuIDsToReq != null)
            ReqItemInfo(skuIDsToReq);

        Log.d(TAG, "Setup successful. Querying inventory.");
    }

    @Override
    public void onBillingServiceDisconnected() {
        billingStepupFinished = false;
        isBillingConnecting = false;
        Log.d(TAG, "Disconnected");

        // Reconnects automatically once the singleton exists.
        if(instance != null)
            startConnection();
    }


    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> allPurchases) {

        if(listener != null)
            listener.parsePurchaseResult(responseCode, allPurchases);

        // Runs whatever the response code; FinishMe does nothing when no purchase activity is
        // open.
        AppCoinsPayActivity.FinishMe();
    }

    @Override
    public void onConsumeResponse(int responseCode, String purchaseToken) {
        Log.d(TAG, "Consumption finished. Purchase: " + purchaseToken + ", result: " + responseCode);

        if (responseCode == ResponseCode.OK.getValue()) {
            Log.d(TAG, "Consumption successful. Provisioning.");
        }
        else {
            Log.d(TAG, "Error while consuming token: " + purchaseToken);
        }
        Log.d(TAG, "End consumption flow.");
    }

    @Override
    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
        Log.d(TAG, "Received skus " + responseCode);

        // Entries are cached regardless of responseCode, and a repeated SKU replaces its earlier
        // details.
        for (SkuDetails skuDetails : skuDetailsList) {
            skusWithSkuDetails.put(skuDetails.getSku(), skuDetails);
        }
        if(listener != null)
            listener.onSkuDetailsResponse(skuDetailsList);
    }

    public void checkPurchases()
    {
        // Prevents overlapping restores; the flag is cleared only after the query and the listener
        // call have finished.
        if (isCheckingPurchase)
            return;

        isCheckingPurchase = true;

        new Thread() {
            @Override
            public void run() {
                // queryPurchases is called synchronously on this worker thread, and
                // onRestorePurchase is invoked on the same thread, not the UI thread.
                List<Purchase> purchaseList = cab.queryPurchases(SkuType.inapp.toString()).getPurchases();

                if(listener != null){
                    List<String> returnList = new ArrayList<String>();
                    for (Purchase purchase : purchaseList)
                       returnList.add(purchase.getOriginalJson());

                    listener.onRestorePurchase(returnList);
                }

                isCheckingPurchase = false;
            }
        }.start();
    }

    private void queryInapps(ArrayList<String> skuList){
        SkuDetailsParams skuDetailsParams = new SkuDetailsParams();
        skuDetailsParams.setItemType(SkuType.inapp.toString());
        skuDetailsParams.setMoreItemSkus(skuList);
        cab.querySkuDetailsAsync(skuDetailsParams, this);
    }

    /**
     * Asks for subscription details with an empty SKU list; any result arrives through
     * onSkuDetailsResponse like in-app results.
     */
    private void querySubs(){
        ArrayList<String> skuList = new ArrayList<String>();
        SkuDetailsParams skuDetailsParams = new SkuDetailsParams();
        skuDetailsParams.setItemType(SkuType.subs.toString());
        skuDetailsParams.setMoreItemSkus(skuList);
        cab.querySkuDetailsAsync(skuDetailsParams, this);
    }

    public void startPurchase(String skuId, String developerPayload, boolean isSubs){
        Log.d(TAG, "Launching purchase flow.");

        // Without a ready connection the caller gets SERVICE_UNAVAILABLE with an empty list at
        // once, while a new connection attempt starts.
        if(!billingStepupFinished)
        {
            startConnection();
            if(listener != null)
                listener.parsePurchaseResult(ResponseCode.SERVICE_UNAVAILABLE.getValue(), new ArrayList<Purchase>());

            AppCoinsPayActivity.FinishMe();
            return;
        }

        // The purchase itself starts in AppCoinsPayActivity.onCreate, which reads these extras and
        // calls startPurchaseWithActivity.
        Intent intent = new Intent(UnityPlayer.currentActivity, AppCoinsPayActivity.class);
        intent.putExtra(AppCoinsPayActivity.SKU, skuId);
        intent.putExtra(AppCoinsPayActivity.IsSub, isSubs);
        intent.putExtra(AppCoinsPayActivity.DeveloperPayload, developerPayload);
        UnityPlayer.currentActivity.startActivity(intent);
    }

    public void startPurchaseWithActivity(String skuId, String developerPayload, boolean isSubs, Activity activity){
        Log.d(TAG, "Launching purchase flow.");

        if(!billingStepupFinished)
        {
            startConnection();
            if(listener != null)
                listener.parsePurchaseResult(ResponseCode.SERVICE_UNAVAILABLE.getValue(), new ArrayList<Purchase>());

            AppCoinsPayActivity.FinishMe();
            return;
        }


        SkuType type = isSubs ? SkuType.subs : SkuType.inapp;

        // The order id is "orderId=" followed by the current time in milliseconds.
        BillingFlowParams billingFlowParams = new BillingFlowParams(
                skuId,
                type.toString(),
                "orderId="+System.currentTimeMillis(),
                developerPayload,
                "BDS"
        );

        new Thread(() -> {
            // Runs off the calling thread. An OK response means the flow is under way and its
            // result arrives later in onPurchasesUpdated; any other code is reported to the
            // listener here.
            int response = cab.launchBillingFlow(activity, billingFlowParams);
            if (response != ResponseCode.OK.getValue()) {
                // ERROR and SERVICE_UNAVAILABLE also end the client connection.
                if(response == ResponseCode.ERROR.getValue() || response == ResponseCode.SERVICE_UNAVAILABLE.getValue())
                    cab.endConnection();

                if(listener != null)
                    listener.parsePurchaseResult(response, new ArrayList<Purchase>());

                AppCoinsPayActivity.FinishMe();
            }

        }).start();
    }

    public void consume(String purchaseToken){
        // The outcome arrives in onConsumeResponse, which only logs it.
        cab.consumeAsync(purchaseToken, this);
    }
    //"itemId1 itemId2 itemId3"
    public void ReqItemInfo(String ItemIDs){

        // Before setup the request is parked and a connection started; onBillingSetupFinished
        // calls this method again.
        if(!billingStepupFinished)
        {
            startConnection();
            skuIDsToReq = ItemIDs;
            return;
        }

        // Cleared before querying so a later setup completion does not send the same lookup again.
        skuIDsToReq = null;

        // Example: "gems coins" with "gems" already cached queries only ["coins"]. Splitting on
        // single spaces turns a doubled space into an empty entry, and a fully cached list still
        // sends a query with an empty list.
        List<String> skuList = Arrays.asList(ItemIDs.split(" "));
        ArrayList<String> skusToQuery = new ArrayList<>();

        for (String sku : skuList){
            if(!skusWithSkuDetails.containsKey(sku))
                skusToQuery.add(sku);
        }
        queryInapps(skusToQuery);
    }
}
