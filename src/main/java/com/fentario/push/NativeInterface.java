/*
 * Connects the push notification library to the activity held in com.april.NativeInterface.
 * onCreate must run first: it sets the library's base URL, registers two broadcast receivers, and
 * starts and registers the PushManager. A non-null pushManager then marks push as enabled;
 * onResume, onPause, onNewIntent, checkMessage, showMessage and sendTag do nothing while it is
 * null. Registration results, whether they arrive by broadcast, by the launch intent or through
 * onNewIntent, pass through checkMessage, which shows a toast for the first event extra found and
 * removes an event extra from the activity's intent.
 */
package com.fentario.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.widget.Toast;

import com.arellomobile.android.push.BasePushMessageReceiver;
import com.arellomobile.android.push.PushManager;
import com.arellomobile.android.push.utils.PreferenceUtils;
import com.arellomobile.android.push.utils.RegisterBroadcastReceiver;

import java.util.HashMap;
import java.util.Map;

public class NativeInterface {
	//----------------------------------------------------------------------------------------------
	protected static PushManager pushManager = null;
	/**
	 * Receives registration result broadcasts and hands them to checkMessage.
	 */
	protected static BroadcastReceiver broadcastReceiver;
	/**
	 * Receives incoming push messages; they appear as a toast only in debug mode.
	 */
	protected static BroadcastReceiver receiver;
	/**
	 * Passed to the library as its base URL; an empty string skips setBaseUrl.
	 */
	protected static String customUrl = "https://push.example/json/1.3/";
	protected static String LOG_TAG = "push";
	protected static boolean debugMode = false;
	//----------------------------------------------------------------------------------------------
	static {
		// Both receivers are built once at class load and reused in every register and unregister
		// cycle, so unregisterReceivers always refers to the same instances.
		broadcastReceiver = new RegisterBroadcastReceiver() {
			@Override
			public void onRegisterActionReceive(Context context, Intent intent) {
				checkMessage(intent);
			}
		};

		receiver = new BasePushMessageReceiver() {
			@Override
			protected void onMessageReceive(Intent intent) {
				if (debugMode) {
					showMessage("DEBUG: Push message: " + intent.getExtras().getString("pw_data_json_string"));
				}
			}
		};
	}
	//----------------------------------------------------------------------------------------------
	public static void onCreate() {
		onCreate(false);
	}
	//----------------------------------------------------------------------------------------------
	public static void onCreate(boolean debugMode) {
		NativeInterface.debugMode = debugMode;
		
		try {
			if (!customUrl.equals("")) {
				PreferenceUtils.setBaseUrl(com.april.NativeInterface.activity, customUrl);
			}

			// Receivers are registered before the manager exists, but checkMessage and showMessage
			// ignore everything until pushManager is assigned.
			registerReceivers();

			//Create and start push manager
			pushManager = PushManager.getInstance(com.april.NativeInterface.activity);

			//Start push manager
			pushManager.onStartup(com.april.NativeInterface.activity);

			//Register for push!
			pushManager.registerForPushNotifications();

			//Check if registration error present
			checkMessage(com.april.NativeInterface.activity.getIntent());
		}
		catch (Throwable e) {
			Log.w(LOG_TAG, "Push not available on this device. ERROR: " + e.getMessage());
			// Any failure, including missing push support on the device, leaves push disabled
			// rather than crashing startup. onPause skips the unregister once push is off, so the
			// receivers are unregistered here.
			unregisterReceivers();
			pushManager = null;
		}
	}
	//----------------------------------------------------------------------------------------------
	public static void onResume() {
		// Re-register receivers on resume
		if (pushManager != null) {
			registerReceivers();
		}
	}
	//----------------------------------------------------------------------------------------------
	public static void onPause() {
		// Un-register receivers on pause
		if (pushManager != null) {
			unregisterReceivers();
		}
	}
	//----------------------------------------------------------------------------------------------
	public static void registerReceivers() {
		// The message receiver accepts only broadcasts from senders holding the package's
		// C2D_MESSAGE permission; the registration receiver requires no permission.
		IntentFilter intentFilter = new IntentFilter(com.april.NativeInterface.packageName + ".action.PUSH_MESSAGE_RECEIVE");

		com.april.NativeInterface.activity.registerReceiver(receiver, intentFilter, com.april.NativeInterface.packageName + ".permission.C2D_MESSAGE", null);

		com.april.NativeInterface.activity.registerReceiver(broadcastReceiver, new IntentFilter(com.april.NativeInterface.packageName + ".com.arellomobile.android.push.REGISTER_BROAD_CAST_ACTION"));
	}
	//----------------------------------------------------------------------------------------------
	public static void unregisterReceivers() {
		//Unregister receivers
		try {
			// Each unregister is guarded on its own, so a receiver that was never registered,
			// which makes unregisterReceiver throw, does not stop the other from being removed.
			com.april.NativeInterface.activity.unregisterReceiver(receiver);
		} catch (Exception e) {
		}

		try {
			com.april.NativeInterface.activity.unregisterReceiver(broadcastReceiver);
		} catch (Exception e) {
		}
	}
	//----------------------------------------------------------------------------------------------
	public static void onNewIntent(Intent intent) {
		if (pushManager != null) {
			// The new intent becomes the activity's intent first because resetIntentValues clears
			// extras from getIntent(), not from the argument.
			com.april.NativeInterface.activity.setIntent(intent);

			checkMessage(intent);
		}
	}
	//----------------------------------------------------------------------------------------------
	public static void checkMessage(Intent intent) {
		if (intent != null && pushManager != null) {
			// Extras are checked in a fixed order and only the first match is reported; a received
			// push shows only in debug mode, while registration outcomes always show.
			if (intent.hasExtra("PUSH_RECEIVE_EVENT")) {
				if (debugMode) {
					showMessage("DEBUG: PushWoosh message: " + intent.getExtras().getString("PUSH_RECEIVE_EVENT"));
				}
			} else if (intent.hasExtra("REGISTER_EVENT")) {
				showMessage("PushWoosh registered.");
			} else if (intent.hasExtra("UNREGISTER_EVENT")) {
				showMessage("PushWoosh unregistered.");
			} else if (intent.hasExtra("REGISTER_ERROR_EVENT")) {
				showMessage("PushWoosh register error.");
			} else if (intent.hasExtra("UNREGISTER_ERROR_EVENT")) {
				showMessage("PushWoosh unregister error.");
			}

			// Clearing acts on the activity's current intent, whichever intent was checked above.
			resetIntentValues();
		}
	}
	//----------------------------------------------------------------------------------------------
	private static void resetIntentValues() {
		if (pushManager != null) {
			Intent mainAppIntent = com.april.NativeInterface.activity.getIntent();

			// Uses the same order as checkMessage, so at most one extra is removed per call.
			if (mainAppIntent.hasExtra("PUSH_RECEIVE_EVENT")) {
				mainAppIntent.removeExtra("PUSH_RECEIVE_EVENT");
			} else if (mainAppIntent.hasExtra("REGISTER_EVENT")) {
				mainAppIntent.removeExtra("REGISTER_EVENT");
			} else if (mainAppIntent.hasExtra("UNREGISTER_EVENT")) {
				mainAppIntent.removeExtra("UNREGISTER_EVENT");
			} else if (mainAppIntent.hasExtra("REGISTER_ERROR_EVENT")) {
				mainAppIntent.removeExtra("REGISTER_ERROR_EVENT");
			} else if (mainAppIntent.hasExtra("UNREGISTER_ERROR_EVENT")) {
				mainAppIntent.removeExtra("UNREGISTER_ERROR_EVENT");
			}

			com.april.NativeInterface.activity.setIntent(mainAppIntent);
		}
	}
	//----------------------------------------------------------------------------------------------
	public static void showMessage(String message) {
		if (pushManager != null) {
			// Shows a long toast on the shared activity.
			Toast.makeText(com.april.NativeInterface.activity, message, Toast.LENGTH_LONG).show();
		}
	}
	//----------------------------------------------------------------------------------------------
	/**
	 * @param name name of the tag
	 * @param value value of the tag
	 */
	public static void sendTag(String name, String value) {
		if (pushManager != null) {
			// Each call sends a single tag in its own map with no callback, so the outcome of the
			// send is not observed here.
			Map<String, Object> tags = new HashMap<String, Object>();
			tags.put(name, value);
			PushManager.sendTagsFromUI(com.april.NativeInterface.activity, tags, null); //passing null callback
		}
	}
	//----------------------------------------------------------------------------------------------
}
