package com.arellomobile.android.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Stand-in for the push SDK's manager. The push server is not part of this build: registering
 * broadcasts the SDK's register event at once, with no token, and tags are kept in the SDK's
 * shared preferences instead of being sent.
 */
public class PushManager {
	//----------------------------------------------------------------------------------------------
	public static final String PREFERENCES = "com.arellomobile.android.push";
	public static final String TAGS_PREFERENCES = "com.arellomobile.android.push.tags";
	private final Context context;
	//----------------------------------------------------------------------------------------------
	private PushManager(Context context) {
		this.context = context;
	}
	//----------------------------------------------------------------------------------------------
	public static PushManager getInstance(Context context) {
		return new PushManager(context);
	}
	//----------------------------------------------------------------------------------------------
	public void onStartup(Context context) {
	}
	//----------------------------------------------------------------------------------------------
	public void registerForPushNotifications() {
		// The push SDK's registration reports its result later, after contacting the push service.
		// Here the REGISTER_EVENT broadcast goes out at once with an empty value.
		Intent intent = new Intent(context.getPackageName() + ".com.arellomobile.android.push.REGISTER_BROAD_CAST_ACTION");
		intent.putExtra("REGISTER_EVENT", "");
		context.sendBroadcast(intent);
	}
	//----------------------------------------------------------------------------------------------
	public static void sendTagsFromUI(Context context, Map<String, Object> tags, Object callback) {
		// The push SDK sends tags to its server. Here they are only written to local preferences,
		// as strings, and the callback is ignored.
		SharedPreferences.Editor editor = context.getSharedPreferences(TAGS_PREFERENCES, Context.MODE_PRIVATE).edit();
		for (Map.Entry<String, Object> tag : tags.entrySet()) {
			editor.putString(tag.getKey(), String.valueOf(tag.getValue()));
		}
		editor.apply();
	}
	//----------------------------------------------------------------------------------------------
}
