package com.arellomobile.android.push.utils;

import android.content.Context;

import com.arellomobile.android.push.PushManager;

/**
 * Stand-in for the push SDK's preference helper: it keeps the push server's base URL in the SDK's
 * shared preferences.
 */
public class PreferenceUtils {
	//----------------------------------------------------------------------------------------------
	public static void setBaseUrl(Context context, String url) {
		context.getSharedPreferences(PushManager.PREFERENCES, Context.MODE_PRIVATE).edit().putString("base_url", url).apply();
	}
	//----------------------------------------------------------------------------------------------
}
