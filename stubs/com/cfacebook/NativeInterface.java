package com.cfacebook;

import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for the Facebook sign-in service: it only logs each call.
 */
public class NativeInterface {
	//----------------------------------------------------------------------------------------------
	private static final String LOG_TAG = "facebook";
	//----------------------------------------------------------------------------------------------
	public static void onCreate() {
		Log.i(LOG_TAG, "onCreate");
	}
	//----------------------------------------------------------------------------------------------
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(LOG_TAG, "onActivityResult " + requestCode + " " + resultCode);
	}
	//----------------------------------------------------------------------------------------------
}
