/*
 * Bridges a Unity game to Android. The Unity activity is looked up once by reflection and cached,
 * and the public methods use it to start screens. ClickShake opens GalleryManager.
 * startSendEmailIntent sends a file through a FileProvider URI and reports any failure back to
 * Unity through callUnity.
 */
package com.bridelio.vibrate;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;

import androidx.core.content.FileProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Android2U {

    private Vibrator mVibratorone;
    private Activity _unityActivity;

    // Unity's current activity, looked up by reflection and cached
    Activity getActivity()
	{
        // If the lookup fails, the field stays null and the lookup is tried again on the next
        // call.
        if (_unityActivity == null) {
            try {
                Class<?> ClassPlayer = Class.forName("com.unity3d.player.UnityPlayer");
                Field act = ClassPlayer.getDeclaredField("currentActivity");
                // currentActivity is static, so the object passed to get is ignored.
                _unityActivity = (Activity) act.get(ClassPlayer);
            } catch (ClassNotFoundException | IllegalAccessException | NoSuchFieldException e) {
            }
        }
        return _unityActivity;
	}

    /**
     * Returns true only when UnitySendMessage was found and invoked without throwing. It returns
     * false when the Unity player class or method is absent or the call fails.
     */
    boolean callUnity(String gameObj, String method, String param)
    {
        try {
            Class<?> ClassPlayer = Class.forName("com.unity3d.player.UnityPlayer");
            Method m = ClassPlayer.getMethod("UnitySendMessage", String.class, String.class, String.class);
            m.invoke(ClassPlayer, gameObj, method, param);
            return true;
        }
        catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
        }
        return false;
    }

	public void ClickShake(Long milliseconds) {

        Intent intent = new Intent();
        intent.setClass(getActivity(), GalleryManager.class);
        getActivity().startActivity(intent);
    }

    public void startSendEmailIntent(String fileName, String receiver, String subject, String body) {
        try
        {

            File file = new File(fileName);
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse("mailto:support@mail.example&subject=testsubject&body=testcontent"));

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, body);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{ receiver });
            System.out.println(getActivity().getApplicationContext().getPackageName());
            // The authority is the package name plus ".provider". getUriForFile throws
            // IllegalArgumentException for a file outside the provider's configured paths, and the
            // catch below handles it.
            Uri URI = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".provider", file);

            intent.putExtra(Intent.EXTRA_STREAM, URI);
            // the mailto selector limits the chooser to e-mail apps
            intent.setSelector(emailIntent);
            getActivity().startActivity(intent);
        }
        catch (Exception e)
        {
            // Any exception here is passed to GameManager.OnSendEmailFail with an empty parameter,
            // and the stack trace is printed.
            callUnity("GameManager", "OnSendEmailFail", "");
            e.printStackTrace();
        }
    }
}
