/*
 * Game activity that starts a native KDNativeContext before the base activity is created, lets a
 * KD_OBB_PATH launch extra override the data path, ignores the back key, and limits how long the
 * screen stays on. On resume the screen is forced awake and a one-second timer counts up
 * glViewG5.Time on the UI thread. Once Time reaches TIMEOUT minus the system screen-off timeout,
 * the keep-on flag is dropped. onDestroy cancels the timer and stops the native context.
 */
package com.fentario.xpromo;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.WindowManager;

import com.april.Activity;
import com.april.GLSurfaceView;
import com.g5e.KDNativeContext;

import java.util.Timer;
import java.util.TimerTask;

public class ActivityG5 extends Activity {
	//----------------------------------------------------------------------------------------------
	protected KDNativeContext kdNativeContext = null;
	protected GLSurfaceViewG5 glViewG5 = null;
	protected Timer timer = null;
	protected boolean keepAwake = false;
	/**
	 * In seconds. With a 30 s system screen-off timeout the flag is held while Time < 90, and the
	 * system then turns the screen off about 30 s later; if the setting is absent, the default 0
	 * keeps the screen on for the full 120 s.
	 */
	protected static final float TIMEOUT = 120; // timeout for screen wake-lock
	//----------------------------------------------------------------------------------------------
	@Override
	protected GLSurfaceView createGlView() {
		glViewG5 = new GLSurfaceViewG5(this);
		return glViewG5;
	}
	//----------------------------------------------------------------------------------------------
	@Override
	public String createDataPath()
	{
		Intent intent = getIntent();
		
		if (intent != null) {
			Bundle extras = intent.getExtras();
			
			if (extras != null) {
				// Any extra value that is non-null and non-empty, read through toString, replaces
				// the default path.
				Object obbV = extras.get("KD_OBB_PATH");
				
				if (obbV != null) {
					String obb = obbV.toString();
					
					if (obb != null && !obb.equals("")) {
						return obb;
					}
				}
			}
		}
		
		return super.createDataPath();
	}
	//----------------------------------------------------------------------------------------------
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// The context is created once per instance; on failure the activity finishes, but
		// super.onCreate still runs because Android requires it in every onCreate.
		if (kdNativeContext == null) {
			try	{
				kdNativeContext = new KDNativeContext(this);
				kdNativeContext.start();
			} catch (Throwable e) {
				e.printStackTrace();

				kdNativeContext = null;
				finish();
			}
		}
		
		super.onCreate(savedInstanceState);
	}
	//---------------------------------------------------------------------------------------------
	@Override
	public void onDestroy() {
		// The timer lives across pause and resume and is cancelled only here.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		if (kdNativeContext != null) {
			kdNativeContext.stop();
			kdNativeContext = null;
		}

		super.onDestroy();
	}
	//----------------------------------------------------------------------------------------------
	@Override
	public void onBackPressed() {
		// Capturing this event prevents the android os from quitting the App
	}
	//----------------------------------------------------------------------------------------------
	@Override
	protected void onResume() {
		runOnUiThread(new Runnable() {
			public void run() {
				// Resume restarts the count and forces the flag on, even when the cached keepAwake
				// already reads true.
				glViewG5.Time = 0.0f;
				setKeepAwake(true, true);
			}
		});
		
		// Created only once, so later resumes reuse it instead of stacking timers; the first tick
		// comes after 1 s, then one every second.
		if (timer == null) {
			timer = new Timer("Cags-Wake-Lock-Timer");
			timer.scheduleAtFixedRate(
					new TimerTask() {
						public void run() {
							// Window flags and Time are changed on the UI thread, so the timer
							// thread posts its work there.
							runOnUiThread(new Runnable() {
								public void run() {
									glViewG5.Time += 1.0f;
									// SCREEN_OFF_TIMEOUT is in milliseconds; dividing by 1000
									// gives seconds to match Time.
									final int screenOffTimeout = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0) / 1000;
									setKeepAwake(glViewG5.Time < TIMEOUT - screenOffTimeout);
								}
							});
						}
					}, 1000, 1000);
		}

		super.onResume();
	}
	//----------------------------------------------------------------------------------------------
	protected void setKeepAwake(boolean keepAwake, boolean force) {
		// Flags are changed only when the state changes unless forced; clearing before adding
		// leaves the window in exactly the requested state.
		if (this.keepAwake != keepAwake || force) {
			this.keepAwake = keepAwake;
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			if (this.keepAwake) {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		}
	}
	//----------------------------------------------------------------------------------------------
	protected void setKeepAwake(boolean keepAwake) {
		setKeepAwake(keepAwake, false);
	}
	//----------------------------------------------------------------------------------------------
}
