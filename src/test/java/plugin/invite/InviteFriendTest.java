/*
 * Checks that InviteFriend's static share calls build the right intent for each app, started from
 * a launched DeepLinkActivity. Robolectric's package manager is filled by hand: install registers
 * a package with an enabled flag, and addEmailApp makes a mailto SENDTO resolve. Shares are read
 * through nextShare, so a call that wraps its intent in a chooser is checked the same way as one
 * that starts it directly. Toasts and the clipboard are read back where an app gets its text that
 * way.
 */
package plugin.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.galdano.deeplink.DeepLinkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class InviteFriendTest {

    /**
     * The shared image as exposed by the invite plugin's file provider under its share/ path;
     * image shares are expected to carry exactly this URI.
     */
    private static final Uri SHARE_IMAGE = Uri.parse("content://com.galdano.deeplink.plugin.invite.provider/share/channel_share.jpg");

    private final DeepLinkActivity unity = Robolectric.buildActivity(DeepLinkActivity.class).setup().get();

    /**
     * Installing the same package again replaces it, which lets one test flip the enabled flag.
     */
    private void install(String packageName, boolean enabled) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.enabled = enabled;
        shadowOf(unity.getPackageManager()).installPackage(info);
    }

    private void addEmailApp() {
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.mail";
        mail.activityInfo.name = "com.mail.Compose";
        shadowOf(unity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mail);
    }

    // the intent that reached the app: a chooser's target, or the intent itself
    private Intent nextShare() {
        Intent started = shadowOf(unity).getNextStartedActivity();
        // A chooser's target is unwrapped from EXTRA_INTENT, so the package and extras checked are
        // those of the real share.
        return Intent.ACTION_CHOOSER.equals(started.getAction()) ? started.getParcelableExtra(Intent.EXTRA_INTENT) : started;
    }

    private void assertTextShare(String packageName) {
        Intent share = nextShare();
        assertEquals(packageName, share.getPackage());
        assertEquals("Join me!", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    private void assertImageShare(String packageName) {
        Intent share = nextShare();
        assertEquals(packageName, share.getPackage());
        assertEquals(SHARE_IMAGE, share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("image/*", share.getType());
    }

    private String clipboardText() {
        return ((ClipboardManager) unity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void textSharesGoToTheirApp() {
        // Twitter is installed first; WhatsApp and the two Facebook apps are not. Their shares
        // still go out because Robolectric starts intents without checking that they resolve until
        // checkActivities is on.
        install("com.twitter.android", true);
        InviteFriend.openWhatsApp("Join me!");
        assertTextShare("com.whatsapp");
        InviteFriend.openFacebook("Join me!");
        assertTextShare("com.facebook.katana");
        InviteFriend.openFacebookMsg("Join me!");
        assertTextShare("com.facebook.orca");
        InviteFriend.openTwitter("Join me!");
        assertTextShare("com.twitter.android");

        // With no default SMS app the message goes to a chooser. Once one is set, the intent
        // targets it directly with the text in sms_body.
        InviteFriend.openSMS("Join me!");
        Intent chooser = shadowOf(unity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.sms");
        InviteFriend.openSMS("Join me!");
        Intent sms = shadowOf(unity).getNextStartedActivity();
        assertEquals("com.sms", sms.getPackage());
        assertEquals("Join me!", sms.getStringExtra("sms_body"));
    }

    @Test
    public void imageSharesCarryTheShareImage() {
        for (String app : new String[] {"com.instagram.android", "com.tumblr", "org.telegram.messenger", "com.discord"})
            install(app, true);
        InviteFriend.openInstagram("Caption 1");
        assertImageShare("com.instagram.android");
        // Instagram and Tumblr also receive the caption through the clipboard.
        assertEquals("Caption 1", clipboardText());
        InviteFriend.openTumblr("Caption 2");
        assertImageShare("com.tumblr");
        assertEquals("Caption 2", clipboardText());
        InviteFriend.openTelegram("Join me!");
        assertImageShare("org.telegram.messenger");
        InviteFriend.openDiscord("Join me!");
        assertImageShare("com.discord");
        // The image shares rely on a non-empty copy written to the external files directory.
        assertTrue(new File(unity.getExternalFilesDir(null), "channel_share.jpg").length() > 0);

        InviteFriend.commonShareWithImage("Join me!", "channel_share.jpg");
        // Given a file name, the generic share carries the image but names no package, leaving the
        // choice to the user.
        assertImageShare(null);
        // An empty file name falls back to a plain-text share with no stream.
        InviteFriend.commonShareWithImage("Join me!", "");
        Intent text = nextShare();
        assertEquals("text/plain", text.getType());
        assertNull(text.getParcelableExtra(Intent.EXTRA_STREAM));

        addEmailApp();
        // The email share is aimed at the component that answers SENDTO mailto:, yet it is sent as
        // message/rfc822 with the subject and the image attached.
        InviteFriend.openEmail("Join me!", "Invite");
        Intent email = nextShare();
        assertEquals("com.mail.Compose", email.getComponent().getClassName());
        assertEquals("Invite", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(SHARE_IMAGE, email.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("message/rfc822", email.getType());
    }

    @Test
    public void pinterestGetsEachValueFormEncoded() {
        // Every value is form-encoded: spaces become +, & becomes %26, and the link's :, /, ? and
        // = are escaped. So a b&c arrives as a+b%26c, and the parameters come in the order url,
        // media, description.
        InviteFriend.openPinterest("a b&c", "pin.jpg", "https://game.example/?x=1");
        Intent pin = nextShare();
        assertEquals("com.pinterest", pin.getPackage());
        assertEquals("https://www.pinterest.com/pin/create/button/?url=https%3A%2F%2Fgame.example%2F%3Fx%3D1"
                + "&media=pin.jpg&description=a+b%26c", pin.getDataString());
    }

    @Test
    public void checksAndToasts() {
        assertFalse(InviteFriend.isAppInstalled("com.whatsapp"));
        // An installed but disabled package counts as not installed.
        install("com.whatsapp", false);
        assertFalse(InviteFriend.isAppInstalled("com.whatsapp"));
        install("com.whatsapp", true);
        assertTrue(InviteFriend.isAppInstalled("com.whatsapp"));

        // SMS availability follows the telephony system feature.
        shadowOf(unity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
        assertFalse(InviteFriend.isSMSEnabled());
        shadowOf(unity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        assertTrue(InviteFriend.isSMSEnabled());

        // Email counts as enabled once some app answers SENDTO mailto:.
        assertFalse(InviteFriend.isEmailEnabled());
        addEmailApp();
        assertTrue(InviteFriend.isEmailEnabled());

        InviteFriend.ToastText("Reward collected");
        assertEquals("Reward collected", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMissingAppGivesItsToast() {
        // When Instagram is not installed, its share is refused with a toast and nothing is
        // started.
        InviteFriend.openInstagram("Caption");
        assertEquals("Instagram is not installed!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(unity).getNextStartedActivity());

        // With activity checks on, starting an intent that nothing resolves throws, and
        // openFacebook turns the failed start into a toast naming Messenger.
        shadowOf(unity.getApplication()).checkActivities(true);
        InviteFriend.openFacebook("Join me!");
        assertEquals("Please Install Facebook Messenger", ShadowToast.getTextOfLatestToast());
    }
}
