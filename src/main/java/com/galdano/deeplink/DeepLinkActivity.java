/*
 * Unity host activity that relays platform events to one Unity game object by name: view-intent
 * deep links, local-notification payloads carried in a "local_context" extra, and permission
 * results encoded as negative numbers. The latest created activity is kept in a static field so
 * the static helpers, called from the Unity side, can request permissions, which means onCreate
 * must have run before they are used. Static utilities also copy text to the clipboard, vibrate
 * briefly and open another installed app through a view intent limited to that package.
 */
package com.galdano.deeplink;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.google.firebase.MessagingUnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

public class DeepLinkActivity extends MessagingUnityPlayerActivity {

	public static boolean AppInForeGround;
	
	/**
	 * Every UnitySendMessage in this class targets this object; the three method-name constants
	 * below pick the handler on it.
	 */
	static protected final String gameObject = "AppsFlyerTrackerCallbacks";
	static protected final String deeplinkMethod = "OnOpenURL";
	static protected final String PermissinGrantedMethod = "OnPermissinGranted";
	static protected final String LocalNotiMethod = "OnLocalNotificationsReceived";
	/**
	 * Overwritten by each view intent that reaches onDeeplink; stays empty until the first one.
	 */
	static protected String deeplink = "";
	static protected String local_context = "";
	
	static protected DeepLinkActivity instance;
	public static DeepLinkActivity getInstance()
	{
		return instance;
	}
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before onDeeplink runs so the static helpers see this activity; a recreated activity
		// replaces the older reference.
		instance = this;
		
		Intent intent= getIntent();
		Log.d(getClass().getName(), "onCreate " + intent.getAction() + " " + intent.getDataString());
		onDeeplink(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Bundle bundle = intent.getExtras();
		// An intent carrying this extra is handled as a notification tap; without it the intent
		// takes the deep-link path.
		String local_context_str = intent.getStringExtra("local_context");
		
		if(local_context_str == null){
			Log.d(getClass().getName(), "onNewIntent " + intent.getDataString());
			
			// super.onNewIntent is called only for intents without the notification extra.
			super.onNewIntent(intent);

			// Intents with no data are skipped here, while onCreate hands its intent to onDeeplink
			// unconditionally and relies on the action check there.
			if(intent.getDataString() != null)
				onDeeplink(intent);
		} else {
			Log.d(getClass().getName(), "onNewIntent " + local_context_str);
			local_context = local_context_str;

			// The runnable sends this intent's payload one second later, so a second notification
			// arriving within that delay does not replace the first one's.
			new Handler().postDelayed(new Runnable() {
		    	  @Override
		    	  public void run() {
		    		  UnityPlayer.UnitySendMessage(gameObject, LocalNotiMethod, local_context_str);
		    	  }
		      }, 1000);
		}
	}

	protected void onDeeplink(Intent intent)
	{
		// Only ACTION_VIEW intents count, so a plain launcher start leaves deeplink unchanged.
		if (Intent.ACTION_VIEW.equals(intent.getAction()))
		{
			deeplink = intent.getDataString();
			Log.d(getClass().getName(), "onDeeplink "+ deeplink);
			// Copied to a final local so the runnable sends this link even if a later intent
			// overwrites the static field during the delay.
			final String link = deeplink;
			if(deeplink!= null)
				new Handler().postDelayed(new Runnable() {
			    	  @Override
			    	  public void run() {
			    		  UnityPlayer.UnitySendMessage(gameObject, deeplinkMethod, link);
			    	  }
			      }, 3000);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.d(getClass().getName(), "onPause ");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(getClass().getName(), "onResume ");
	}
	
	@Override
	protected void onDestroy() {
		Log.d(getClass().getName(), "onDestroy ");
		
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) 
	{
	    Log.i("PermissionGranter","onRequestPermissionsResult " + requestCode);
	    
	    // Only the first permission of the request is inspected, and Unity receives a negative
	    // code derived from requestCode: for requestCode 5, granted sends "-6", denied with a
	    // rationale to show sends "-7", and denied with no rationale sends "-8". A cancelled
	    // request with empty arrays sends nothing.
	    if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) 
	    {
	        //Permission was granted
	    	UnityPlayer.UnitySendMessage(gameObject, PermissinGrantedMethod, String.valueOf(-requestCode - 1));
	    } 
	    else if (permissions.length > 0) 
	    {
	        //Permission was denied or request was cancelled
	    	if(ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])){
	    		UnityPlayer.UnitySendMessage(gameObject, PermissinGrantedMethod, String.valueOf(-requestCode - 2));
	    	} else {
	    		UnityPlayer.UnitySendMessage(gameObject, PermissinGrantedMethod, String.valueOf(-requestCode - 3));
	    	}
	    }

	    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	public static void requestPermission(String reqpermission, int code)
	{
		// Uses the static instance, so it must be called after onCreate; the answer comes back
		// through onRequestPermissionsResult with the same code.
		ActivityCompat.requestPermissions(instance, new String[] { reqpermission }, code);
	}
	
	public static void requestPermissions(String reqpermission1, String reqpermission2, int code)
	{
		ActivityCompat.requestPermissions(instance, new String[] { reqpermission1, reqpermission2 }, code);
	}

	public static void CopyTextToClipboard(Context context, String text){
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
	    ClipData clip = android.content.ClipData.newPlainText("data",text);
	    // Replaces whatever clip was previously primary.
	    clipboard.setPrimaryClip(clip);
	}

	public static void CallVibrate(Context context){
		// From API 26 the amplitude is explicit: a 150 ms pulse at amplitude 10 on the 1 to 255
		// scale. Older devices take the duration-only call at their default strength.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(150, 10));
		else
			((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(150);
	}	
	
	public static void OpenExternalApp(String packageName, String GAMEID)
	{
		PackageManager manager = UnityPlayer.currentActivity.getPackageManager();

		try
		{
			// Throws NameNotFoundException when the package is not installed; that exception is
			// swallowed, so the call then does nothing.
			ApplicationInfo info = manager.getApplicationInfo(packageName, 0);
			
			if(info.enabled)
			{
				// GAMEID becomes the view URI, and setPackage confines resolution to the checked
				// app so no other handler is offered.
				Uri appUri = Uri.parse(GAMEID);
				Intent intent = new Intent(Intent.ACTION_VIEW, appUri);
				intent.setPackage(packageName);
				
				UnityPlayer.currentActivity.startActivity(intent);
			}
		}
		catch(PackageManager.NameNotFoundException e)
		{
		}
	}
}
