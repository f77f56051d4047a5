/*
 * Device and store helpers that work through the shared activity in com.april.NativeInterface.
 * They build a hardware id with fallbacks, open a URI in another app, read the install time, and
 * run a background update check. checkForUpdates downloads the store page for this package and
 * pulls the listed version out of its HTML. If that version is numerically newer than versionName,
 * it is stored in updateVersion, which stays empty when no newer version is found or any step
 * fails.
 */
package com.fentario.cags;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class NativeInterface {
	//----------------------------------------------------------------------------------------------
	private static final String nookRateMePrefix = "nookapps://details?ean=";
	/**
	 * Store page base URL; checkForUpdates appends the package name to it.
	 */
	public static final String rootWeb = "https://play.google.com/store/apps/details?id=";
	/**
	 * Matches a run of digits and dots with optional surrounding whitespace, including the empty
	 * string; "1.2.3" and " 2.0 " match, "1.2a" does not.
	 */
	public static final String versionRegex = "\\s*[\\.0-9]*\\s*";
	/**
	 * Marks where the version text starts on a line of the store page; htmlTagsWrapped marks where
	 * it ends.
	 */
	public static final String htmlTagsVersion = "itemprop=\"softwareVersion\"> ";
	public static final String packageNotPublishedIdentifier = "We're sorry, the requested URL was not found on this server.";
	public static final String htmlTagsWrapped = "  </div> </div>";
	public static boolean forceFullVersion = false;
	/**
	 * Written only by the update thread, with a trimmed version newer than versionName; otherwise
	 * it keeps its empty value.
	 */
	public static String updateVersion = "";
	//----------------------------------------------------------------------------------------------
	public static String getUniqueHardwareId()
	{
		// Tries ANDROID_ID, then Build.DEVICE, MODEL and PRODUCT, taking the first value that is
		// neither null nor empty. A Throwable from one source leaves UID unchanged so the next
		// source is tried, and the fixed string is the last resort, so the result is never null or
		// empty.
		String UID = "";
		
		if (UID.equals("")) {
			try {
				UID = Settings.Secure.getString(com.april.NativeInterface.activity.getContentResolver(), Settings.Secure.ANDROID_ID);
			} catch (Throwable e) {
			}
		}

		if (UID == null || UID.equals("")) {
			try {
				UID = Build.DEVICE;
			}
			catch (Throwable e) {
			}
		}

		if (UID == null || UID.equals("")) {
			try {
				UID = Build.MODEL;
			}
			catch (Throwable e) {
			}
		}

		if (UID == null || UID.equals("")) {
			try {
				UID = Build.PRODUCT;
			}
			catch (Throwable e) {
			}
		}

		if (UID == null || UID.equals("")) {
			UID = "android_unique_hardware_id";
		}
		
		return UID;
	}
	//----------------------------------------------------------------------------------------------
	public static void openUrl(final String URI) {
		Uri uri = Uri.parse(URI);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		
		if (URI.startsWith(nookRateMePrefix)) {
			final String productEAN = URI.replace(nookRateMePrefix, "");
			it.setAction("com.bn.sdk.shop." + uri.getHost());
			it.setData(null);
			it.putExtra("product_details_ean", productEAN);
		}

		com.april.NativeInterface.activity.startActivity(it);
	}
	//----------------------------------------------------------------------------------------------
	// Compares the installed version with the one listed on the store page
	//----------------------------------------------------------------------------------------------
	public static void checkForUpdates() {
		// The check runs only when the installed versionName is non-empty and made of digits and
		// dots, so a name like "1.0-beta" skips it entirely.
		if (!com.april.NativeInterface.versionName.equals("")
				&& com.april.NativeInterface.versionName.matches(versionRegex))
		{
			// The network work runs on a new thread so the caller returns at once; its only result
			// is the write to updateVersion.
			Thread thread = new Thread (new Runnable () {
				@Override
				public void run() {					
					try {
						HttpParams httpParameters = new BasicHttpParams();
						// Connect timeout 4 s, read timeout 5 s; a timeout surfaces as an
						// IOException, which ends the check silently.
						HttpConnectionParams.setConnectionTimeout(httpParameters, 4000);
						HttpConnectionParams.setSoTimeout(httpParameters, 5000);
						
						HttpClient httpclient = new DefaultHttpClient(httpParameters);
						HttpGet request = new HttpGet(rootWeb + com.april.NativeInterface.activity.getPackageName());
						HttpResponse response = httpclient.execute(request);
						BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

						String line = null;
						String versionDownloadable = null;
						try {
							// Every line is scanned and a later match overwrites an earlier one;
							// within a line, the text after the last marker and up to
							// htmlTagsWrapped is taken. For example 'itemprop="softwareVersion">
							// 1.4.2  </div> </div>' yields "1.4.2".
							while ((line = in.readLine()) != null) {
								if (line.contains(htmlTagsVersion)) {
									int start = line.lastIndexOf(htmlTagsVersion) + htmlTagsVersion.length();
									versionDownloadable = line.substring(start).split(htmlTagsWrapped)[0];
								}
							}
						} finally {
							// Closes the connection that the response stream reads from.
							httpclient.getConnectionManager().shutdown();
						}
						
						if (versionDownloadable != null
								&& versionDownloadable.matches(versionRegex)
								&& !com.april.NativeInterface.versionName.equals(versionDownloadable))
						{
							final String version = versionDownloadable.trim();
							// An empty part, as in "1..2" or an empty listed version, makes
							// parseInt throw, and the update is then dropped.
							try {
								// The versions are compared part by part as numbers, up to the first
								// part that differs; a missing part counts as 0. So 1.2.4 and 1.3.0
								// are both newer than 1.2.3, and 1.3.0 is newer than 1.2.10.
								final String[] currentParts = com.april.NativeInterface.versionName.split("\\.");
								final String[] updateParts = version.split("\\.");
								// These hold only the part compared last, and the loop stops at
								// the first part that differs. For 1.2 against 1.2.1 it compares
								// 1=1, 2=2, then 0 against 1, so the update wins.
								int currentAppVersion = 0;
								int updateAppVersion = 0;
								for (int i = 0; currentAppVersion == updateAppVersion && i < Math.max(currentParts.length, updateParts.length); i++) {
									currentAppVersion = i < currentParts.length ? Integer.parseInt(currentParts[i]) : 0;
									updateAppVersion = i < updateParts.length ? Integer.parseInt(updateParts[i]) : 0;
								}
								
								if (currentAppVersion < updateAppVersion) {
									updateVersion = version;
								}
								
							}
							catch (NumberFormatException e) {
							}
						}
					}
					catch (IOException e) {
				    }
				}
			});
			
			thread.start();
		}
	}
	//----------------------------------------------------------------------------------------------
	public static long getInstallTime() {
		// PackageInfo.firstInstallTime is in milliseconds since the epoch; 0 is returned when the
		// package name is not found.
		long installTime = 0;
		try {
			installTime = com.april.NativeInterface.activity.getPackageManager().getPackageInfo(com.april.NativeInterface.packageName, 0).firstInstallTime;
		}
		catch (PackageManager.NameNotFoundException e) {
		    // Should not happen
		}
		return installTime;
	}
	//----------------------------------------------------------------------------------------------
}
