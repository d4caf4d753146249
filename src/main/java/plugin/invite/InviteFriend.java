/*
 * Static helpers, called from a Unity game, that share an invite message through SMS, email,
 * specific apps identified by package name, or the system share sheet, each started from
 * UnityPlayer.currentActivity. Most app-specific methods first check that the target package is
 * installed and enabled, then build an ACTION_SEND intent pinned to that package. When a picture
 * is attached, getShareImage copies it once from the APK assets into the app's external files
 * directory, and the caller exposes it through the FileProvider authority formed from the package
 * name plus ".plugin.invite.provider". A caught ActivityNotFoundException is reported with a
 * toast. The is* methods answer availability queries without starting anything.
 */
package plugin.invite;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

public class InviteFriend {
    /**
     * Opens an SMS compose screen prefilled with strMsg, using the smsto: scheme with no recipient
     * and the sms_body extra.
     */
    public static void openSMS(String strMsg) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SENDTO);

        intent.setData(Uri.parse("smsto:"));
        intent.putExtra("sms_body", strMsg);
        String smsPackage = null;
        // getDefaultSmsPackage exists only from API 19. On older devices, or when there is no
        // default, smsPackage stays null and the chooser path is taken.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            smsPackage = Telephony.Sms.getDefaultSmsPackage(UnityPlayer.currentActivity);
            if (null != smsPackage) {
                intent.setPackage(smsPackage);

            }
        }

        // With a known default SMS app the intent is started directly; otherwise the user picks
        // from a chooser titled "Send To".
        try {
            if (null != smsPackage) {
                UnityPlayer.currentActivity.startActivity(intent);
            } else {
                UnityPlayer.currentActivity.startActivity(Intent.createChooser(intent, "Send To"));
            }
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(UnityPlayer.currentActivity, "can not open sms", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Text-only share pinned to package com.whatsapp and started through a chooser. No install
     * check is made beforehand.
     */
    public static void openWhatsApp(String strMsg) {
        Intent whatsappIntent = new Intent();
        whatsappIntent.setAction(Intent.ACTION_SEND);
        whatsappIntent.putExtra(Intent.EXTRA_TEXT, strMsg);
        whatsappIntent.setPackage("com.whatsapp");
        whatsappIntent.setType("text/plain");
        try {
            UnityPlayer.currentActivity.startActivity(Intent.createChooser(whatsappIntent, "Send to"));
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(UnityPlayer.currentActivity, "Please Install WhatsApp", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Text-only share pinned to package com.facebook.katana and started directly, without a
     * chooser. If nothing handles it, startActivity throws and a toast is shown.
     */
    public static void openFacebook(String strMsg) {
        Intent faceIntent = new Intent();
        faceIntent.setAction(Intent.ACTION_SEND);
        faceIntent.putExtra(Intent.EXTRA_TEXT, strMsg);
        faceIntent.setType("text/plain");
        faceIntent.setPackage("com.facebook.katana");
        try {
            UnityPlayer.currentActivity.startActivity(faceIntent);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(UnityPlayer.currentActivity, "Please Install Facebook Messenger", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same as openFacebook, but pinned to package com.facebook.orca.
     */
    public static void openFacebookMsg(String strMsg) {
        Intent faceIntent = new Intent();
        faceIntent.setAction(Intent.ACTION_SEND);
        faceIntent.putExtra(Intent.EXTRA_TEXT, strMsg);
        faceIntent.setType("text/plain");
        faceIntent.setPackage("com.facebook.orca");
        try {
            UnityPlayer.currentActivity.startActivity(faceIntent);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(UnityPlayer.currentActivity, "Please Install Facebook Messenger", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends an email through an activity that handles mailto:, with strSubject and strMsg, and
     * attaches the default share image when it can be prepared. If no activity handles mailto:,
     * the method returns without doing anything, not even showing a toast.
     */
    public static void openEmail(String strMsg, String strSubject) {
        PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));

        List<ResolveInfo> emailApps = pm.queryIntentActivities(emailIntent, 0);
        if (null != emailApps && emailApps.size() > 0) {
            // Starts from the first match and replaces it with every entry flagged isDefault, so
            // the last default wins. For example, matches [A, B(default), C(default)] pick C, and
            // [A, B] pick A.
            ResolveInfo bestResolveInfo = emailApps.get(0);
            Iterator<ResolveInfo> it = emailApps.iterator();
            while (it.hasNext()) {
                ResolveInfo info = it.next();
                if (true == info.isDefault) {
                    bestResolveInfo = info;
                }
            }

            // A fresh ACTION_SEND intent carries the content. setComponent names the chosen
            // activity explicitly, so no chooser is shown.
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setData(Uri.parse("mailto:"));
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, strSubject);
            sendIntent.putExtra(Intent.EXTRA_TEXT, strMsg);
            sendIntent.setComponent(new ComponentName(bestResolveInfo.activityInfo.packageName, bestResolveInfo.activityInfo.name));

            // Passing null selects the default asset name. A null result means the asset could not
            // be copied, and the mail is then sent without an attachment.
            final File file = getShareImage(null);
            if (null != file) {
                // getUriForFile needs a provider declared with this exact authority. The
                // read-permission flag lets the mail app open the content URI.
                sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(UnityPlayer.currentActivity, UnityPlayer.currentActivity.getPackageName() + ".plugin.invite.provider", file));
                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                sendIntent.setType("Image/*");
                sendIntent.setType("message/rfc822");
            }

            try {
                UnityPlayer.currentActivity.startActivity(sendIntent);
            } catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(UnityPlayer.currentActivity, "Can not open email", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns a file in the app's external files directory named strFileName (default
     * channel_share.jpg), copying the same-named asset there on first use. An existing file is
     * reused as is, so a later change to the asset is not copied while the old file remains.
     * Returns null if the asset cannot be opened or the copy throws.
     */
    private static File getShareImage(String strFileName) {
        if (null == strFileName) {
            strFileName = "channel_share.jpg";
        }

        // 截图保存路径
        final File file = new File(UnityPlayer.currentActivity.getExternalFilesDir(null).getAbsolutePath() + "/" + strFileName);

        // 判断是否有截图
        if (!file.exists()) {
            AssetManager mAssetManager = UnityPlayer.currentActivity.getAssets();
            try (InputStream is = mAssetManager.open(strFileName);
                 OutputStream outputStream = new FileOutputStream(file)) {
                // Copies in 1 KB chunks until read returns -1 at end of stream. Try-with-resources
                // closes both streams whether the copy succeeds or throws.
                byte[] buff = new byte[1024];
                int len = 0;
                while ((len = is.read(buff)) != -1) {
                    outputStream.write(buff, 0, len);
                }
                outputStream.flush();
            } catch (Exception E) {
                return null;
            }
        }

        return file;
    }

    /**
     * Shares the default image plus strMsg to package com.instagram.android. It returns early if
     * the package is missing (with a toast), disabled (silently) or the image cannot be prepared
     * (silently).
     */
    public static void openInstagram(String strMsg) {
        PackageManager packageManager = UnityPlayer.currentActivity.getPackageManager();
        boolean isInstagramInstalled = false;
        try {
            // getApplicationInfo throws NameNotFoundException for an absent package, while enabled
            // is false for an installed but disabled app.
            isInstagramInstalled = packageManager.getApplicationInfo("com.instagram.android", 0).enabled;
        } catch (PackageManager.NameNotFoundException ex) {
            Toast.makeText(UnityPlayer.currentActivity, "Instagram is not installed!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isInstagramInstalled) {
            return;
        }

        final File file = getShareImage(null);
        if (null == file) {
            return;
        }
        // Get the URI of a picture
        Uri uri = FileProvider.getUriForFile(UnityPlayer.currentActivity, UnityPlayer.currentActivity.getPackageName() + ".plugin.invite.provider", file);

        Intent instagramIntent = new Intent(Intent.ACTION_SEND);
        // The image travels as a content URI in EXTRA_STREAM, readable by the receiver thanks to
        // FLAG_GRANT_READ_URI_PERMISSION. The caption also goes in EXTRA_TEXT.
        instagramIntent.putExtra(Intent.EXTRA_STREAM, uri);
        instagramIntent.putExtra(Intent.EXTRA_TEXT, strMsg);
        instagramIntent.setType("image/*");
        instagramIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        instagramIntent.setPackage("com.instagram.android");
        try {
            UnityPlayer.currentActivity.startActivity(Intent.createChooser(instagramIntent, "Share to"));
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(UnityPlayer.currentActivity, "Instagram is not installed!", Toast.LENGTH_SHORT).show();
            return;
        }

        // Reached only after startActivity returned normally. The caption is also placed on the
        // clipboard as plain text labelled "text", and a long toast tells the user.
        ClipboardManager clipboard = (ClipboardManager) UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text", strMsg);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(UnityPlayer.currentActivity, "We have copied your caption for you to paste!", Toast.LENGTH_LONG).show();
    }

    /**
     * Same steps as openInstagram, pinned to package com.tumblr: installed-and-enabled check,
     * default image, chooser, then the caption copied to the clipboard.
     */
    public static void openTumblr(String strMsg) {
        PackageManager packageManager = UnityPlayer.currentActivity.getPackageManager();
        boolean isInstalled = false;
        try {
            isInstalled = packageManager.getApplicationInfo("com.tumblr", 0).enabled;
        } catch (PackageManager.NameNotFoundException ex) {
            Toast.makeText(UnityPlayer.currentActivity, "Tumblr is not installed!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isInstalled) {
            return;
        }

        final File file = getShareImage(null);
        if (null == file) {
            return;
        }

        // Get the URI of a picture
        Uri uri = FileProvider.getUriForFile(UnityPlayer.currentActivity, UnityPlayer.currentActivity.getPackageName() + ".plugin.invite.provider", file);

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, strMsg);
        sharingIntent.setType("image/*");
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sharingIntent.setPackage("com.tumblr");
        try {
            UnityPlayer.currentActivity.startActivity(Intent.createChooser(sharingIntent, "Share to"));
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(UnityPlayer.currentActivity, "Tumblr is not installed!", Toast.LENGTH_SHORT).show();
            return;
        }

        ClipboardManager clipboard = (ClipboardManager) UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text", strMsg);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(UnityPlayer.currentActivity, "We have copied your caption for you to paste!", Toast.LENGTH_LONG).show();
    }

    /**
     * Text-only share to package com.twitter.android after the same installed-and-enabled check.
     * No image is attached and nothing is copied to the clipboard.
     */
    public static void openTwitter(String strMsg) {
        PackageManager packageManager = UnityPlayer.currentActivity.getPackageManager();
        boolean isInstalled = false;
        try {
            isInstalled = packageManager.getApplicationInfo("com.twitter.android", 0).enabled;
        } catch (PackageManager.NameNotFoundException ex) {
            Toast.makeText(UnityPlayer.currentActivity, "Twitter is not installed!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isInstalled) {
            return;
        }

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, strMsg);
        sharingIntent.setType("text/plain");
        sharingIntent.setPackage("com.twitter.android");
        try {
            UnityPlayer.currentActivity.startActivity(Intent.createChooser(sharingIntent, "Share to"));
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(UnityPlayer.currentActivity, "Twitter is not installed!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shares to package org.telegram.messenger after the installed-and-enabled check. Unlike
     * openInstagram, a missing image does not abort the share; it falls back to plain text.
     */
    public static void openTelegram(String strMsg) {
        PackageManager packageManager = UnityPlayer.currentActivity.getPackageManager();
        boolean isInstalled = false;
        try {
            isInstalled = packageManager.getApplicationInfo("org.telegram.messenger", 0).enabled;
        } catch (PackageManager.NameNotFoundException ex) {
            Toast.makeText(UnityPlayer.currentActivity, "Telegram is not installed!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isInstalled) {
            return;
        }

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, strMsg);

        final File file = getShareImage(null);
        if (null != file) {
            sharingIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(UnityPlayer.currentActivity, UnityPlayer.currentActivity.getPackageName() + ".plugin.invite.provider", file));
            sharingIntent.setType("image/*");
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            sharingIntent.setType("text/plain");
        }

        sharingIntent.setPackage("org.telegram.messenger");
        try {
            UnityPlayer.currentActivity.startActivity(Intent.createChooser(sharingIntent, "Send to"));
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(UnityPlayer.currentActivity, "Telegram is not installed!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as openTelegram, pinned to package com.discord, with the same image-or-text
     * fallback.
     */
    public static void openDiscord(String strMsg) {
        PackageManager packageManager = UnityPlayer.currentActivity.getPackageManager();
        boolean isInstalled = false;
        try {
            isInstalled = packageManager.getApplicationInfo("com.discord", 0).enabled;
        } catch (PackageManager.NameNotFoundException ex) {
            Toast.makeText(UnityPlayer.currentActivity, "Discord is not installed!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isInstalled) {
            return;
        }

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, strMsg);

        final File file = getShareImage(null);
        if (null != file) {
            sharingIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(UnityPlayer.currentActivity, UnityPlayer.currentActivity.getPackageName() + ".plugin.invite.provider", file));
            sharingIntent.setType("image/*");
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            sharingIntent.setType("text/plain");
        }

        sharingIntent.setPackage("com.discord");
        try {
            UnityPlayer.currentActivity.startActivity(Intent.createChooser(sharingIntent, "Send to"));
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(UnityPlayer.currentActivity, "Discord is not installed!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Percent-encodes a value as UTF-8 for a URL query parameter. If encoding throws, it returns
     * an empty string, so the URL is still built with that parameter left empty.
     */
    private static String urlEncode(final String string) {
        try {
            return URLEncoder.encode(string, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Opens the create-pin web URL in package com.pinterest, passing strWebsite as url,
     * strImageFileName as media and strMsg as description, each run through urlEncode. For
     * example, the message "Join me" becomes description=Join+me.
     */
    public static void openPinterest(String strMsg, String strImageFileName, String strWebsite) {
        String url = String.format("https://www.pinterest.com/pin/create/button/?url=%s&media=%s&description=%s", urlEncode(strWebsite), urlEncode(strImageFileName), urlEncode(strMsg));

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage("com.pinterest");
        try {
            UnityPlayer.currentActivity.startActivity(intent);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(UnityPlayer.currentActivity, "Pinterest is not installed!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Generic share through the system chooser. An empty strFileName shares text only. Otherwise
     * the named asset is prepared by getShareImage, and the share falls back to text/plain if that
     * returns null.
     */
    public static void commonShareWithImage(String strMsg, String strFileName) {
        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, strMsg);

            final File file = strFileName.isEmpty() ? null : getShareImage(strFileName);
            if (null == file) {
                sharingIntent.setType("text/plain");
                UnityPlayer.currentActivity.startActivity(Intent.createChooser(sharingIntent, "Share to"));
            } else {
                Uri contentUri = FileProvider.getUriForFile(UnityPlayer.currentActivity, UnityPlayer.currentActivity.getPackageName() + ".plugin.invite.provider", file);
                sharingIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                sharingIntent.setType("image/*");
                sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                Intent sharingChooser = Intent.createChooser(sharingIntent, "Share to");
                // Resolves the chooser intent with MATCH_DEFAULT_ONLY and grants read access on
                // contentUri to each resolved package explicitly, in addition to the flag on the
                // inner intent.
                List<ResolveInfo> resInfoList = UnityPlayer.currentActivity.getPackageManager().queryIntentActivities(sharingChooser, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    UnityPlayer.currentActivity.grantUriPermission(packageName, contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

                UnityPlayer.currentActivity.startActivity(sharingChooser);
            }
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(UnityPlayer.currentActivity, "Failed To Share!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true only when the package exists and its application is enabled. An absent package
     * yields false through NameNotFoundException.
     */
    public static boolean isAppInstalled(String packageName) {
        PackageManager packageManager = UnityPlayer.currentActivity.getPackageManager();
        try {
            if (packageManager.getApplicationInfo(packageName, 0).enabled) {
                return true;
            }
            return false;
        } catch (android.content.pm.PackageManager.NameNotFoundException ex) {
            return false;
        }
    }

    /**
     * Reports only whether the device declares the telephony feature; it does not check for an
     * installed SMS app.
     */
    public static boolean isSMSEnabled() {
        PackageManager packageManager = UnityPlayer.currentActivity.getPackageManager();
        boolean isSms = packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
        if (isSms) {
            return true;
        }

        return false;
    }

    /**
     * True when some activity resolves an ACTION_SENDTO mailto: intent, the same kind of query
     * openEmail makes before sending.
     */
    public static boolean isEmailEnabled() {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        if (intent.resolveActivity(UnityPlayer.currentActivity.getPackageManager()) != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shows msg as a long toast on the current Unity activity, for messages passed in from the
     * game side.
     */
    public static void ToastText(String msg) {
        Toast.makeText(UnityPlayer.currentActivity, msg, Toast.LENGTH_LONG).show();
    }
}
