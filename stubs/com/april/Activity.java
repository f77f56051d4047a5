package com.april;

import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Stand-in for the engine framework's activity: it hands the activity, package name, version name
 * and data path to the engine side and shows the view that createGlView() makes.
 */
public class Activity extends android.app.Activity {
	//----------------------------------------------------------------------------------------------
	protected GLSurfaceView createGlView() {
		return new GLSurfaceView(this);
	}
	//----------------------------------------------------------------------------------------------
	public String createDataPath() {
		return getPackageResourcePath();
	}
	//----------------------------------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		NativeInterface.activity = this;
		NativeInterface.packageName = getPackageName();
		try {
			NativeInterface.versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			NativeInterface.versionName = "";
		}
		NativeInterface.dataPath = createDataPath();

		setContentView(createGlView());
	}
	//----------------------------------------------------------------------------------------------
}
