/*
 * Short-lived activity hosting one AppCoins purchase: it hides system bars, reads the SKU,
 * subscription flag and payload from its intent, and hands itself to AppCoinsPay to launch the
 * billing flow. The static Instance lets AppCoinsPay close it through FinishMe when the purchase
 * ends.
 */
package plugin.appcoins;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

public class AppCoinsPayActivity extends Activity {

    static AppCoinsPayActivity Instance;
    public static String SKU = "SKU";
    public static String IsSub = "IsSub";
    public static String DeveloperPayload = "DeveloperPayload";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Window features must be requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_coins_pay);
        // API 30 and later hide status and navigation bars through the insets controller; older
        // versions use the fullscreen flag, which hides only the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController controller = getWindow().getInsetsController();
            if (controller != null) {
                controller.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
            }
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        Intent intent = getIntent();
        String sku = intent.getStringExtra(SKU);
        boolean isSubs = intent.getBooleanExtra(IsSub, false);
        String devPayload = intent.getStringExtra(DeveloperPayload);

        // hasExtra is needed because getBooleanExtra falls back to false. An intent missing any of
        // the three closes at once, never reaching AppCoinsPay or being stored in Instance.
        if(sku == null || devPayload == null || !intent.hasExtra(IsSub))
        {
            finish();
            return;
        }

        Instance = this;
        AppCoinsPay.getInstance().startPurchaseWithActivity(sku, devPayload, isSubs, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the billing client see results of activities the billing flow started from here.
        AppCoinsPay.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static void FinishMe(){
        if(Instance == null)
            return;

        Instance.finish();
        // Cleared so a second FinishMe, for example from a failure path and then
        // onPurchasesUpdated, does nothing.
        Instance = null;
    }
}
