/*
 * Connects a Unity game to Zendesk Support on Android. init sets up the Zendesk and Support
 * singletons with an anonymous identity and caches the app's version and label, and setUserInfo
 * stores the user fields. The open methods then build a ticket subject from these static fields
 * plus device data and show Zendesk screens with a log file attached. init must run before the
 * other calls; until then subjects use the field defaults.
 */
package plugin.zendesk.zendeskmodule;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.unity3d.player.UnityPlayer;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

import java.io.File;

import zendesk.configurations.Configuration;
import zendesk.core.AnonymousIdentity;
import zendesk.core.Identity;
import zendesk.core.Zendesk;
import zendesk.support.RequestUpdates;
import zendesk.support.Support;
import zendesk.support.guide.HelpCenterActivity;
import zendesk.support.guide.ViewArticleActivity;
import zendesk.support.request.RequestActivity;
import zendesk.support.requestlist.RequestListActivity;

public class ZendeskMgr {

    private static String _appName = "";
    private static String _version = "0.0.0";
    private static String _userId = "0";
    private static String _name = "unkown";

    /**
     * The identity string becomes the anonymous user's name identifier, so tickets from this
     * device are grouped under it.
     */
    public static void init (String identity, String url, String appid, String clientKey)
    {
        Zendesk.INSTANCE.init(UnityPlayer.currentActivity, url, appid, clientKey);
        Support.INSTANCE.init(Zendesk.INSTANCE);

        Identity zeidentity = new AnonymousIdentity.Builder().withNameIdentifier(identity).build();
        Zendesk.INSTANCE.setIdentity(zeidentity);

        try {
            // The version comes from the package's own info; if the lookup fails, _version keeps
            // its "0.0.0" default.
            _version = UnityPlayer.currentActivity.getPackageManager().getPackageInfo(UnityPlayer.currentActivity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {}

        _appName = getApplicationName(UnityPlayer.currentActivity);
    }

    public static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // A labelRes of 0 means the label is not a string resource, so the literal
        // nonLocalizedLabel is used instead.
        int stringId = applicationInfo.labelRes;
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    /**
     * Only subjects built after this call see the new values; a null value is formatted as the
     * text "null".
     */
    public static void setUserInfo(String userId, String name)
    {
        _userId = userId;
        _name = name;
    }

    private static String getSubject(String prefix)
    {
        // For example, prefix "bug", app "Game", release "13", model "Pixel", version "1.2", user
        // "42" and name "Ann" give "<bug> Game Android 13 Support:
        // Pixel-Version1.2-userId:42-name:Ann".
        return String.format("<%s> %s Android %s Support: %s-Version%s-userId:%s-name:%s", prefix, _appName, Build.VERSION.RELEASE, Build.MODEL, _version, _userId, _name);
    }

    public static void openHelpCenter(final String logfile)
    {
        // The screen is built and shown on the activity's UI thread, so this method returns before
        // it opens.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                Configuration articleConfig = ViewArticleActivity.builder()
                        .withContactUsButtonVisible(false)
                        .config( );

                // An empty prefix yields a subject starting with "<>".
                String subject = getSubject("");
                Configuration requestConfig = RequestActivity.builder()
                        .withRequestSubject(subject)
                        .withFiles(new File(logfile))
                        .config( );

                HelpCenterActivity.builder( ).show(UnityPlayer.currentActivity, articleConfig, requestConfig);
            }
        });
    }

    public static void openRequestList(final String logfile, final String type)
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {

                // The type string becomes the bracketed prefix of the subject.
                String title = getSubject(type);
                Configuration requestConfig = RequestActivity.builder( )
                        .withRequestSubject(title)
                        .withFiles(new File(logfile))
                        .config( );

                RequestListActivity.builder( ).show(UnityPlayer.currentActivity, requestConfig);
            }
        });
    }

    public static void requestUpdate(int updateLevel)
    {
        // The lookup is asynchronous, so results arrive in these callbacks after this method has
        // returned.
        Support.INSTANCE.provider().requestProvider().getUpdatesForDevice(new ZendeskCallback<RequestUpdates>() {
            @Override
            public void onSuccess(RequestUpdates requestUpdates) {
                if(requestUpdates.hasUpdatedRequests()) {
                    int newUpdates = requestUpdates.getRequestUpdates().size();
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
            }
        });
    }

}
