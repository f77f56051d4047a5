/*
 * Robolectric tests for the static helpers of the cags NativeInterface, each run against a freshly
 * launched Main. The first test feeds the device ID, URL opening and install time through the
 * Settings, started-activity and package-manager shadows. The second runs the update check against
 * a local HTTPS server that answers with a page holding a softwareVersion element. Its helper
 * check() resets the static fields the check reads and writes, then joins every thread the check
 * started. The static listed and requests fields are shared between the test thread and the
 * server's handler thread.
 */
package com.fentario.cags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.g5e.ktales2.android.full.Main;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeInterfaceTest {
	private Main main;

	@Before
	public void launch() {
		// Creating Main runs the com.april.Activity onCreate chain, which publishes the activity
		// and its version name through com.april.NativeInterface before any test body runs.
		main = Robolectric.buildActivity(Main.class).create().resume().get();
	}

	@Test
	public void deviceIdOpenedUrlsAndInstallTime() {
		Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		assertEquals("a1b2c3", NativeInterface.getUniqueHardwareId());
		// With ANDROID_ID cleared to null, the ID is expected to fall back to Build.DEVICE.
		Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ANDROID_ID, null);
		assertEquals(Build.DEVICE, NativeInterface.getUniqueHardwareId());

		NativeInterface.openUrl("http://example.com/page");
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse("http://example.com/page"), started.getData());

		// A nookapps: URL is expected to become the shop details action, not a VIEW intent. It
		// carries no data URI and takes the ean query value as an extra, so ean=123 gives "123".
		NativeInterface.openUrl("nookapps://details?ean=123");
		started = shadowOf(main).getNextStartedActivity();
		assertEquals("com.bn.sdk.shop.details", started.getAction());
		assertNull(started.getData());
		assertEquals("123", started.getStringExtra("product_details_ean"));

		// Writes firstInstallTime straight into the shadow package info, so getInstallTime is
		// expected to return that exact millisecond value, unchanged.
		shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).firstInstallTime = 1436200000000L;
		assertEquals(1436200000000L, NativeInterface.getInstallTime());
	}

	/**
	 * The version the server handler writes into the page. check() sets it before each run, and
	 * the server's thread reads it.
	 */
	private static String listed = "";
	/**
	 * Counts the requests that reach the details page. The test uses it to show that one installed
	 * version causes no request at all.
	 */
	private static final AtomicInteger requests = new AtomicInteger();

	/** Runs checkForUpdates against the stand-in store page and waits for its request to end. */
	private static String check(String installed, String version) throws InterruptedException {
		// Sets the installed version the check compares against and the version the page will
		// list. It then clears the last result, so a run that finds no update reads as the empty
		// string.
		com.april.NativeInterface.versionName = installed;
		listed = version;
		NativeInterface.updateVersion = "";
		// Snapshots the live threads so that only threads started by checkForUpdates are joined.
		// The 10 s bound on each join means a hung request returns whatever updateVersion holds at
		// that point.
		Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
		NativeInterface.checkForUpdates();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(thread)) {
				thread.join(10000);
			}
		}
		return NativeInterface.updateVersion;
	}

	@Test
	public void checkForUpdatesSetsOnlyAHigherStoreVersion() throws Exception {
		// Uses the JDK's keytool to generate a one-day RSA key pair for play.google.com into a
		// PKCS12 file in a temp folder. An exit code of 0 shows the file was written.
		File keys = new File(Files.createTempDirectory("store").toFile(), "play.p12");
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-keystore", keys.getPath(), "-storetype", "PKCS12", "-storepass", "password", "-alias", "play",
				"-keyalg", "RSA", "-dname", "CN=play.google.com", "-ext", "SAN=dns:play.google.com", "-validity", "1")
				.inheritIO().start();
		assertEquals(0, keytool.waitFor());
		// The same file becomes the JVM trust store, so TLS clients in this process accept the
		// self-signed certificate. JSSE reads these properties when the default SSL context is
		// first created.
		System.setProperty("javax.net.ssl.trustStore", keys.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", "password");

		KeyStore store = KeyStore.getInstance("PKCS12");
		store.load(new FileInputStream(keys), "password".toCharArray());
		// The key managers present the generated certificate. Passing null trust managers and a
		// null random source to init takes the JDK defaults.
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(store, "password".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keyManagers.getKeyManagers(), null, null);

		// Binds to loopback on port 443, the default HTTPS port, with backlog 0, which selects the
		// system default.
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/store/apps/details", exchange -> {
			requests.incrementAndGet();
			// The version is padded with spaces and wrapped in nested divs. A passing run
			// therefore shows that the check trims the value it extracts: listed 1.2.4 is sent as
			// " 1.2.4  ".
			byte[] page = ("<div>\n<div itemprop=\"softwareVersion\"> " + listed + "  </div> </div>\n</div>\n").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		server.start();
		try {
			// Only a strictly higher listed version is kept. Equal (1.2.3) and lower (1.2.2)
			// versions leave the empty string, and 1.2.10 installed against 1.3.0 listed yields
			// 1.3.0.
			assertEquals("1.2.4", check("1.2.3", "1.2.4"));
			assertEquals("", check("1.2.3", "1.2.3"));
			assertEquals("", check("1.2.3", "1.2.2"));
			assertEquals("1.3.0", check("1.2.10", "1.3.0"));
			// Four checks so far gave four requests. The "-beta" installed version must not reach
			// the server at all, so the count is still 4 afterwards.
			assertEquals(4, requests.get());
			assertEquals("", check("1.2.3-beta", "1.2.4"));
			assertEquals(4, requests.get());
		} finally {
			// Stopped in finally so that port 443 is released even when an assertion fails.
			server.stop(0);
		}
	}
}
