package com.arellomobile.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the push SDK's message receiver: it hands each received intent to onMessageReceive.
 */
public abstract class BasePushMessageReceiver extends BroadcastReceiver {
	//----------------------------------------------------------------------------------------------
	@Override
	public void onReceive(Context context, Intent intent) {
		onMessageReceive(intent);
	}
	//----------------------------------------------------------------------------------------------
	protected abstract void onMessageReceive(Intent intent);
	//----------------------------------------------------------------------------------------------
}
