/*
 * Robolectric tests for the KDUtils static helpers on a launched Main. They cover storage paths,
 * the device ID with its preference fallback, adopting a raw file descriptor, and URL query
 * parsing. They also cover the display metrics and their static cache, the lookup order for
 * manifest meta-data, intents built from URLs, and the immersive fullscreen flags. The display
 * test reaches the private static m_DisplayMetrics cache by reflection and clears it both before
 * and after, because that cache outlives a single test.
 */
package com.g5e;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;

import com.g5e.ktales2.android.full.Main;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplay;

@RunWith(RobolectricTestRunner.class)
public class KDUtilsTest {
	private Main main;

	@Before
	public void launch() {
		main = Robolectric.buildActivity(Main.class).create().resume().get();
	}

	@Test
	public void pathsAreTheContextsOwnDirectories() {
		// Each path is expected to be the absolute path of the matching Context directory. The
		// external files directory is requested with a null type.
		assertEquals(main.getFilesDir().getAbsolutePath(), KDUtils.getInternalDataPath(main));
		assertEquals(main.getCacheDir().getAbsolutePath(), KDUtils.getInternalCachePath(main));
		assertEquals(main.getExternalFilesDir(null).getAbsolutePath(), KDUtils.getExternalDataPath(main));
		assertEquals(main.getExternalCacheDir().getAbsolutePath(), KDUtils.getExternalCachePath(main));
	}

	@Test
	public void udidIsTheAndroidIdUnlessItIsTheKnownBadOne() {
		Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		assertEquals("a1b2c3", KDUtils.getUDID(main));

		// For this one ANDROID_ID value, the ID is expected to come instead from the "deviceid"
		// entry of the push SDK's deviceid preferences.
		Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		main.getSharedPreferences("com.arellomobile.android.push.deviceid", Context.MODE_PRIVATE).edit().putString("deviceid", "stored-id").commit();
		assertEquals("stored-id", KDUtils.getUDID(main));
	}

	@Test
	public void anAdoptedDescriptorReadsItsFile() throws Exception {
		File file = File.createTempFile("data", ".bin");
		Files.write(file.toPath(), "engine data".getBytes(StandardCharsets.UTF_8));
		// Opens the file and keeps only the raw int descriptor. adoptParcelFd has to wrap that int
		// so that reading gives back all 11 bytes of "engine data".
		int fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY).getFd();

		ParcelFileDescriptor adopted = KDUtils.adoptParcelFd(fd);
		byte[] read = new byte[11];
		assertEquals(11, new FileInputStream(adopted.getFileDescriptor()).read(read));
		assertEquals("engine data", new String(read, StandardCharsets.UTF_8));
	}

	@Test
	public void queryParameters() {
		// Names match as whole names: in u?bx=2&x=3 the bx pair does not match x, so 3 is
		// returned.
		assertEquals("3", KDUtils.getQueryParameter("u?bx=2&x=3", "x"));
		// Values are percent-decoded (%20 to a space, %26 to an ampersand), and the decoded & does
		// not split the value.
		assertEquals("a b&c", KDUtils.getQueryParameter("u?x=a%20b%26c&y=1", "x"));
		// Null when there is no query, when the name is absent, or when the name appears with no
		// "=" value.
		assertNull(KDUtils.getQueryParameter("u", "x"));
		assertNull(KDUtils.getQueryParameter("u?y=1", "x"));
		assertNull(KDUtils.getQueryParameter("u?x&y=1", "x"));
	}

	@Test
	public void displayIsLandscapeAndOnlyALandscapeReadingIsCached() throws Exception {
		Field cache = KDUtils.class.getDeclaredField("m_DisplayMetrics");
		cache.setAccessible(true);
		// Clears the cache first, so a value left by another test in the same JVM cannot decide
		// the result.
		cache.set(null, null);

		// An 800x1280 portrait display is expected back as landscape, with the larger side as
		// width: 1280x800. At 160 dpi that is 8 by 5 inches, which the helper is expected to call
		// a tablet.
		setDisplay(800, 1280, 160);
		DisplayMetrics metrics = KDUtils.getDisplayMetrics(main);
		assertEquals(1280, metrics.widthPixels);
		assertEquals(800, metrics.heightPixels);
		assertTrue(KDUtils.isTabletDisplay(main));

		// 1920x1080 at 440 dpi is about 4.4 by 2.5 inches and is expected not to count as a
		// tablet.
		setDisplay(1920, 1080, 440);
		assertFalse(KDUtils.isTabletDisplay(main));

		// The display is back to 800x1280, yet width 1920 comes back. So the landscape 1920x1080
		// reading was cached; had the first, portrait reading been cached, this would be 1280.
		setDisplay(800, 1280, 160);
		assertEquals(1920, KDUtils.getDisplayMetrics(main).widthPixels);
		// Clears the cache again so the 1920x1080 value does not leak into later tests.
		cache.set(null, null);
	}

	/**
	 * Changes only the default display's real size and both dpi values, through its shadow.
	 */
	private static void setDisplay(int width, int height, int dpi) {
		ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
		display.setRealWidth(width);
		display.setRealHeight(height);
		display.setXdpi(dpi);
		display.setYdpi(dpi);
	}

	@Test
	public void metaDataComesFromTheActivityThenTheApplication() {
		// Puts "key" in both the application and activity meta-data and "only_application" in the
		// application alone. The asserts then show the activity wins, the application is the
		// fallback, and an absent key gives null.
		PackageInfo info = shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName());
		info.applicationInfo.metaData = new Bundle();
		info.applicationInfo.metaData.putString("key", "application");
		info.applicationInfo.metaData.putString("only_application", "application");
		// Copies the first declared activity, so that addOrUpdateActivity replaces that entry with
		// one carrying meta-data.
		ActivityInfo activity = new ActivityInfo(info.activities[0]);
		activity.metaData = new Bundle();
		activity.metaData.putString("key", "activity");
		shadowOf(main.getPackageManager()).addOrUpdateActivity(activity);

		assertEquals("activity", KDUtils.getMetaDataString(main, "key"));
		assertEquals("application", KDUtils.getMetaDataString(main, "only_application"));
		assertNull(KDUtils.getMetaDataString(main, "missing"));
	}

	@Test
	public void intentsForUrls() {
		// A mailto with no query stays a VIEW intent; the next cases show that a mailto with a
		// query becomes a SEND.
		assertEquals(Intent.ACTION_VIEW, KDUtils.intentForURL("http://example.com/").getAction());
		assertEquals(Intent.ACTION_VIEW, KDUtils.intentForURL("mailto:a@b.c").getAction());

		// The address before "?" goes to EXTRA_EMAIL, and cc goes to EXTRA_CC, each as a
		// one-element array. Subject and body map to the subject and text extras.
		Intent plain = KDUtils.intentForURL("mailto:a@b.c?cc=c@d.e&subject=Hi&body=Hello");
		assertEquals(Intent.ACTION_SEND, plain.getAction());
		assertEquals("text/plain", plain.getType());
		assertArrayEquals(new String[]{ "a@b.c" }, plain.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertArrayEquals(new String[]{ "c@d.e" }, plain.getStringArrayExtra(Intent.EXTRA_CC));
		assertEquals("Hi", plain.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Hello", plain.getStringExtra(Intent.EXTRA_TEXT));

		// A body that decodes to <html><b>Hi</b> switches the type to text/html and is placed in
		// EXTRA_HTML_TEXT.
		Intent html = KDUtils.intentForURL("mailto:a@b.c?body=%3Chtml%3E%3Cb%3EHi%3C%2Fb%3E");
		assertEquals("text/html", html.getType());
		assertEquals("<html><b>Hi</b>", html.getStringExtra(Intent.EXTRA_HTML_TEXT));
	}

	@Test
	public void fullscreenIsImmersiveSticky() {
		View view = new View(main);
		KDUtils.setFullscreenUiVisibility(view);
		// Exactly these six flags, and no others, are expected on the view.
		assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN, view.getSystemUiVisibility());
	}
}
