// Stand-in for the Unity engine's UnityPlayer (the engine is not served by any registry): the
// current activity and UnitySendMessage, which logs each message under the tag "Unity" instead of
// handing it to the game's scripts.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {

    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
