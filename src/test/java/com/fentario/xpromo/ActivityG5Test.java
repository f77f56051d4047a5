/*
 * Tests of the activity behaviour Main inherits. The OBB path extra chooses the data path. A timer
 * clears the keep-screen-on flag, and resume restores it. Back is swallowed, while finish prints a
 * stack trace. Activity results go to both sign-in classes, and new intents go to the push code.
 */
package com.fentario.xpromo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.WindowManager;

import com.g5e.ktales2.android.full.Main;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityG5Test {
	/**
	 * An explicit launch intent for Main, so that extras can be attached before the activity is
	 * built.
	 */
	private static Intent launch() {
		return new Intent(RuntimeEnvironment.getApplication(), Main.class);
	}

	private static boolean keepsScreenOn(Main main) {
		return (main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
	}

	@Test
	public void aNonEmptyObbExtraBecomesTheDataPath() {
		// Each create overwrites the static dataPath. Only a non-empty KD_OBB_PATH replaces it; an
		// empty or absent extra leaves the package resource path that createDataPath returns.
		Main main = Robolectric.buildActivity(Main.class, launch().putExtra("KD_OBB_PATH", "/obb/main.obb")).create().get();
		assertEquals("/obb/main.obb", com.april.NativeInterface.dataPath);

		Robolectric.buildActivity(Main.class, launch().putExtra("KD_OBB_PATH", "")).create();
		assertEquals(main.getPackageResourcePath(), com.april.NativeInterface.dataPath);

		Robolectric.buildActivity(Main.class, launch()).create();
		assertEquals(main.getPackageResourcePath(), com.april.NativeInterface.dataPath);
	}

	@Test
	public void theWakeLockTimerClearsTheFlagAndResumeSetsItAgain() throws InterruptedException {
		// Written before the activity is built, so the timeout is already in place at launch.
		Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 118000);
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).create().resume();
		Main main = controller.get();
		assertTrue(keepsScreenOn(main));

		// 120 s less the 118 s screen-off timeout: the flag goes after two ticks.
		for (int i = 0; i < 100 && keepsScreenOn(main); i++) {
			// Sleeps in real time, then drains the main looper so that work posted to it runs. The
			// 100 tries of 100 ms cap the wait at about 10 s.
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(keepsScreenOn(main));
		assertTrue(main.glViewG5.Time >= 2.0f);

		// A pause/resume cycle must set the flag again and reset Time to exactly 0.
		controller.pause().resume();
		assertTrue(keepsScreenOn(main));
		assertEquals(0.0f, main.glViewG5.Time, 0.0f);

		// Destroy is expected to drop both the timer and the native context references.
		controller.pause().destroy();
		assertNull(main.timer);
		assertNull(main.kdNativeContext);
	}

	@Test
	public void backDoesNothingAndFinishPrintsItsStack() {
		Main main = Robolectric.buildActivity(Main.class).create().resume().get();
		// Back is expected to be swallowed, so the activity does not begin finishing.
		main.onBackPressed();
		assertFalse(main.isFinishing());

		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Captures System.err with autoflush, because finish() is expected to print a stack trace
		// naming Main.finish. The original stream is restored in finally even if finish throws.
		System.setErr(new PrintStream(printed, true));
		try {
			main.finish();
		} finally {
			System.setErr(err);
		}
		assertTrue(main.isFinishing());
		assertTrue(printed.toString().contains("at com.g5e.ktales2.android.full.Main.finish"));
	}

	@Test
	public void resultsReachSignInAndNewIntentsReachPush() {
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).create().resume();
		Main main = controller.get();

		// Request 7 with result 1 must reach both the cfacebook and ggs NativeInterface classes
		// exactly once. Each logs "onActivityResult 7 1" under its own tag.
		main.onActivityResult(7, 1, null);
		assertEquals(1, ShadowLog.getLogsForTag("facebook").stream().filter(l -> l.msg.equals("onActivityResult 7 1")).count());
		assertEquals(1, ShadowLog.getLogsForTag("ggs").stream().filter(l -> l.msg.equals("onActivityResult 7 1")).count());

		Intent error = launch().putExtra("REGISTER_ERROR_EVENT", "failed");
		// The new intent becomes the activity's intent, and its register-error extra produces the
		// error toast. The extra is expected to be gone from the intent afterwards.
		controller.newIntent(error);
		assertSame(error, main.getIntent());
		assertEquals("PushWoosh register error.", ShadowToast.getTextOfLatestToast());
		assertFalse(main.getIntent().hasExtra("REGISTER_ERROR_EVENT"));
	}
}
