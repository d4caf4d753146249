// Stand-in for Firebase's MessagingUnityPlayerActivity, Unity's player activity: it makes itself
// the current activity, as the player does, and shows no player.
package com.google.firebase;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

public class MessagingUnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
