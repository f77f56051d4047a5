package com.fentario.cachies.ggs;

import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for the Google game services sign-in: it only logs each call.
 */
public class NativeInterface {
	//----------------------------------------------------------------------------------------------
	private static final String LOG_TAG = "ggs";
	//----------------------------------------------------------------------------------------------
	public static void onResume() {
		Log.i(LOG_TAG, "onResume");
	}
	//----------------------------------------------------------------------------------------------
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(LOG_TAG, "onActivityResult " + requestCode + " " + resultCode);
	}
	//----------------------------------------------------------------------------------------------
}
