package com.g5e;

import android.app.Activity;

/**
 * Stand-in for the native engine's context. The engine is not part of this build: starting and
 * stopping it does nothing.
 */
public class KDNativeContext {
	//----------------------------------------------------------------------------------------------
	public KDNativeContext(Activity activity) {
	}
	//----------------------------------------------------------------------------------------------
	public void start() {
	}
	//----------------------------------------------------------------------------------------------
	public void stop() {
	}
	//----------------------------------------------------------------------------------------------
}
