/*
 * Checks what DeepLinkActivity passes to Unity and what it does on Unity's behalf. It covers timed
 * delivery of deep links and notification payloads, permission results folded into one number, and
 * static helpers for the clipboard, vibration and opening another app. Robolectric's paused main
 * looper lets a test move the clock by hand. Every message to Unity is read back from the log tag
 * Unity in the form Object.Method(argument).
 */
package com.galdano.deeplink;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkActivityTest {

    /**
     * Collects the text of every Unity-tagged log entry in arrival order, so assertions compare
     * whole histories rather than only the last call.
     */
    public static List<String> sentToUnity() {
        return ShadowLog.getLogsForTag("Unity").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    private static void letPass(int seconds) {
        // Moves the main looper's clock forward and runs every task that falls due, without any
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static DeepLinkActivity launch() {
        return Robolectric.buildActivity(DeepLinkActivity.class).setup().get();
    }

    @Test
    public void deepLinksReachUnityAfterThreeSeconds() {
        ActivityController<DeepLinkActivity> controller = Robolectric.buildActivity(DeepLinkActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("deeplink://start"))).setup();
        // At 2 s the launch link is still held back, and at 3 s it arrives, so the delay is three
        // seconds and no less.
        letPass(2);
        assertEquals(asList(), sentToUnity());
        letPass(1);
        assertEquals(asList("AppsFlyerTrackerCallbacks.OnOpenURL(deeplink://start)"), sentToUnity());

        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("deeplink://one")));
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("deeplink://two")));
        // A SEND intent is dropped even though it carries data. Only VIEW intents are forwarded,
        // each as its own message and in order, not collapsed to the latest one.
        controller.newIntent(new Intent(Intent.ACTION_SEND, Uri.parse("deeplink://not-a-link")));
        letPass(3);
        assertEquals(asList("AppsFlyerTrackerCallbacks.OnOpenURL(deeplink://start)",
                "AppsFlyerTrackerCallbacks.OnOpenURL(deeplink://one)",
                "AppsFlyerTrackerCallbacks.OnOpenURL(deeplink://two)"), sentToUnity());
    }

    @Test
    public void twoNotificationTapsInsideTheDelayEachDeliverTheirOwnPayload() {
        ActivityController<DeepLinkActivity> controller = Robolectric.buildActivity(DeepLinkActivity.class).setup();
        // Intents with the local_context extra are forwarded within 1 s, and the second tap does
        // not replace the first.
        controller.newIntent(new Intent().putExtra("local_context", "a"));
        controller.newIntent(new Intent().putExtra("local_context", "b"));
        letPass(1);
        assertEquals(asList("AppsFlyerTrackerCallbacks.OnLocalNotificationsReceived(a)",
                "AppsFlyerTrackerCallbacks.OnLocalNotificationsReceived(b)"), sentToUnity());
    }

    @Test
    public void permissionResultsAreEncodedFromTheRequestCode() {
        DeepLinkActivity activity = launch();
        // The request is static, yet it reaches the launched activity and keeps the caller's
        // request code.
        DeepLinkActivity.requestPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, 5);
        assertEquals(5, shadowOf(activity).getLastRequestedPermission().requestCode);

        String[] camera = {Manifest.permission.CAMERA};
        // For code 5 the three outcomes become -(code+1), -(code+2) and -(code+3). Granted gives
        // -6, denied while a rationale may still be shown gives -7, and denied with no rationale
        // gives -8.
        activity.onRequestPermissionsResult(5, camera, new int[] {PackageManager.PERMISSION_GRANTED});
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        activity.onRequestPermissionsResult(5, camera, new int[] {PackageManager.PERMISSION_DENIED});
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        activity.onRequestPermissionsResult(5, camera, new int[] {PackageManager.PERMISSION_DENIED});
        // Empty arrays, as delivered when the request is interrupted, send no message, so the
        // history holds exactly three entries.
        activity.onRequestPermissionsResult(5, new String[0], new int[0]);
        assertEquals(asList("AppsFlyerTrackerCallbacks.OnPermissinGranted(-6)",
                "AppsFlyerTrackerCallbacks.OnPermissinGranted(-7)",
                "AppsFlyerTrackerCallbacks.OnPermissinGranted(-8)"), sentToUnity());
    }

    @Test
    public void copiesTextToTheClipboard() {
        DeepLinkActivity activity = launch();
        DeepLinkActivity.CopyTextToClipboard(activity, "invite code 42");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite code 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void vibratesFor150Milliseconds() {
        DeepLinkActivity activity = launch();
        // CallVibrate vibrates through the context it is given, asking the vibrator for 150 ms.
        DeepLinkActivity.CallVibrate(activity);
        assertEquals(150, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void opensAnExternalAppOnlyWhenItIsInstalledAndEnabled() {
        DeepLinkActivity activity = launch();
        // Nothing is installed yet, so nothing starts. OpenExternalApp takes no context and starts
        // from the launched activity.
        DeepLinkActivity.OpenExternalApp("com.other.game", "othergame://play");
        assertNull(shadowOf(activity).getNextStartedActivity());

        PackageInfo info = new PackageInfo();
        info.packageName = "com.other.game";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.other.game";
        info.applicationInfo.enabled = false;
        shadowOf(activity.getPackageManager()).installPackage(info);
        // A package that is installed but disabled also starts nothing.
        DeepLinkActivity.OpenExternalApp("com.other.game", "othergame://play");
        assertNull(shadowOf(activity).getNextStartedActivity());

        info.applicationInfo.enabled = true;
        shadowOf(activity.getPackageManager()).installPackage(info);
        // Only once the package is enabled does a VIEW intent go out, pinned to that package and
        // carrying the given URI.
        DeepLinkActivity.OpenExternalApp("com.other.game", "othergame://play");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("com.other.game", started.getPackage());
        assertEquals("othergame://play", started.getDataString());
    }
}
