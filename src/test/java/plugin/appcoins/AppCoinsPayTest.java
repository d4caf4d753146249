/*
 * Exercises AppCoinsPay against an AppcoinsBillingClient that answers on the main looper and never
 * takes payment. Each test gets a fresh singleton and a listener that records every callback. The
 * test then moves the main looper by hand, or polls with await when work passes through another
 * thread. This covers requests held until setup, purchases opened in AppCoinsPayActivity, restores
 * and consumes.
 */
package plugin.appcoins;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.appcoins.sdk.billing.AppcoinsBillingClient;
import com.appcoins.sdk.billing.Purchase;
import com.appcoins.sdk.billing.ResponseCode;
import com.appcoins.sdk.billing.SkuDetails;
import com.galdano.deeplink.DeepLinkActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AppCoinsPayTest {

    private DeepLinkActivity unity;
    private AppCoinsPay pay;
    /**
     * Holds one entry per onSkuDetailsResponse call, each being the SKU ids of that answer, so a
     * later request can be checked on its own.
     */
    private final List<List<String>> skuResponses = new ArrayList<>();
    private final List<Integer> purchaseResults = new ArrayList<>();
    /**
     * Written from the callback's thread and polled by the test thread, hence volatile; null means
     * no answer has come yet.
     */
    private volatile List<String> restored;

    @Before
    public void connect() throws Exception {
        // The singleton is cleared through reflection so that each test builds its own
        // AppCoinsPay, connection and SKU cache instead of inheriting the previous test's.
        Field instance = AppCoinsPay.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        unity = Robolectric.buildActivity(DeepLinkActivity.class).setup().get();
        pay = AppCoinsPay.getInstance();
        pay.setListner(new AppCoinsCallbackListener() {
            public void onSkuDetailsResponse(List<SkuDetails> skuDetailsList) {
                skuResponses.add(skuDetailsList.stream().map(SkuDetails::getSku).collect(Collectors.toList()));
            }

            public void onRestorePurchase(List<String> purchaseList) {
                restored = purchaseList;
            }

            public void parsePurchaseResult(int responseCode, List<Purchase> allPurchases) {
                purchaseResults.add(responseCode);
            }
        });
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // waits for what a worker thread hands on
    private static <T> T await(Supplier<T> result) throws InterruptedException {
        // Polls up to 500 rounds of 10 ms, about five seconds in all. Each round idles the main
        // looper so that tasks a worker thread posted there can run.
        for (int i = 0; i < 500; i++) {
            idle();
            T value = result.get();
            if (value != null)
                return value;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    @Test
    public void itemInfoIsDeferredUntilSetUpAndSkipsCachedIds() {
        pay.ReqItemInfo("a b c");
        // Setup is still posted and has not run, so the request waits instead of being answered or
        // lost.
        assertEquals(asList(), skuResponses);
        idle();
        assertEquals(asList(asList("a", "b", "c")), skuResponses);

        // b is already cached from the first answer, so only d is asked for and answered.
        pay.ReqItemInfo("b d");
        idle();
        assertEquals(asList("d"), skuResponses.get(1));
    }

    @Test
    public void purchaseOpensThePayScreenWhoseUnpaidResultReachesTheListener() throws Exception {
        pay.startPurchase("gems", "payload", false);
        // Before setup the client is not connected, and its failure code reaches the listener at
        // once.
        assertEquals(asList(ResponseCode.SERVICE_UNAVAILABLE.getValue()), purchaseResults);

        idle();
        pay.startPurchase("gems", "payload", false);
        Intent started = shadowOf(unity).getNextStartedActivity();
        AppCoinsPayActivity screen = Robolectric.buildActivity(AppCoinsPayActivity.class, started).setup().get();
        ViewGroup content = screen.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof ConstraintLayout);

        // The wallet launch is posted to the main looper, possibly from another thread, so it is
        // polled for rather than read at once.
        IntentForResult wallet = await(() -> shadowOf(screen).getNextStartedActivityForResult());
        assertEquals("gems", wallet.intent.getStringExtra("sku"));
        // Even RESULT_OK comes back as USER_CANCELED, because no payment ever completes here; the
        // screen then finishes.
        shadowOf(screen).receiveResult(wallet.intent, Activity.RESULT_OK, null);
        assertEquals(ResponseCode.USER_CANCELED.getValue(), (int) purchaseResults.get(1));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void payScreenWithoutAllExtrasFinishesAtOnce() {
        // The payload extra is missing, so the screen finishes straight away.
        Intent noPayload = new Intent().putExtra(AppCoinsPayActivity.SKU, "gems").putExtra(AppCoinsPayActivity.IsSub, false);
        assertTrue(Robolectric.buildActivity(AppCoinsPayActivity.class, noPayload).setup().get().isFinishing());
    }

    @Test
    public void checkPurchasesRestoresOwnedPurchasesOnly() throws Exception {
        pay.checkPurchases();
        assertEquals(asList(), await(() -> restored));

        String token = AppcoinsBillingClient.own("gems", "inapp");
        // Reset so that await waits for this call's answer and not the previous one.
        restored = null;
        pay.checkPurchases();
        List<String> owned = await(() -> restored);
        assertEquals(1, owned.size());
        // Each restored entry is a string that includes the purchase token.
        assertTrue(owned.get(0).contains(token));
        // The owned purchases sit in a static map that outlives this test, so the purchase is
        // consumed and the looper idled to run the answer.
        pay.consume(token); // leaves the wallet as it was
        idle();
    }

    @Test
    public void consumeSucceedsForAnOwnedTokenOnce() {
        String token = AppcoinsBillingClient.own("gems", "inapp");
        pay.consume(token);
        idle();
        // The first consume removes the token and logs success; the second finds nothing and logs
        // the error with the token.
        pay.consume(token);
        idle();
        List<String> log = ShadowLog.getLogsForTag(AppCoinsPay.TAG).stream().map(item -> item.msg).collect(Collectors.toList());
        assertTrue(log.contains("Consumption successful. Provisioning."));
        assertTrue(log.contains("Error while consuming token: " + token));
    }
}
