package com.april;

/**
 * Stand-in for the engine framework's Java side: the values that com.april.Activity's onCreate
 * hands to the native engine, read by the project's NativeInterface classes.
 */
public class NativeInterface {
	//----------------------------------------------------------------------------------------------
	public static Activity activity = null;
	public static String packageName = "";
	public static String versionName = "";
	public static String dataPath = "";
	//----------------------------------------------------------------------------------------------
}
