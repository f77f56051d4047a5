/*
 * Tests of the push NativeInterface wiring inside Main. Launch is expected to store the base URL,
 * register two receivers and show one registration toast. Pause and resume unregister and then
 * re-register both receivers. sendTag should end up in the push SDK's tags preferences, and debug
 * mode should toast each received message. With no push manager, every call is expected to leave
 * the preferences, the receivers, the intent and the toast count unchanged.
 */
package com.fentario.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.arellomobile.android.push.PushManager;
import com.g5e.ktales2.android.full.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	/**
	 * True when the application's shadow lists this exact receiver instance, compared by identity,
	 * among its registered receivers.
	 */
	private static boolean registered(BroadcastReceiver receiver) {
		Application app = RuntimeEnvironment.getApplication();
		return shadowOf(app).getRegisteredReceivers().stream().anyMatch(w -> w.broadcastReceiver == receiver);
	}

	@Test
	public void launchRegistersForPushAndPauseAndResumeMoveTheReceivers() {
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).create();
		Main main = controller.get();
		// Runs work posted to the main looper, where the register broadcast sent by PushManager is
		// delivered, before the toast is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(NativeInterface.customUrl, main.getSharedPreferences(PushManager.PREFERENCES, Context.MODE_PRIVATE).getString("base_url", null));
		assertTrue(registered(NativeInterface.receiver) && registered(NativeInterface.broadcastReceiver));
		assertEquals("PushWoosh registered.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShadowToast.shownToastCount());

		// The second resume must register both receivers again without a second registration
		// toast, so the count stays at 1.
		controller.resume().pause();
		assertFalse(registered(NativeInterface.receiver) || registered(NativeInterface.broadcastReceiver));
		controller.resume();
		assertTrue(registered(NativeInterface.receiver) && registered(NativeInterface.broadcastReceiver));
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void tagsGoToThePushSdkAndDebugModeShowsMessages() {
		Main main = Robolectric.buildActivity(Main.class).create().resume().get();
		NativeInterface.sendTag("level", "7");
		assertEquals("7", main.getSharedPreferences(PushManager.TAGS_PREFERENCES, Context.MODE_PRIVATE).getString("level", null));

		NativeInterface.onCreate(true);
		// The action is built from the package name, and the JSON extra is expected to come back
		// inside the debug toast text.
		main.sendBroadcast(new Intent(main.getPackageName() + ".action.PUSH_MESSAGE_RECEIVE").putExtra("pw_data_json_string", "{\"a\":1}"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.showedToast("DEBUG: Push message: {\"a\":1}"));
	}

	@Test
	public void withoutAPushManagerTheCallsDoNothing() {
		Main main = Robolectric.buildActivity(Main.class).create().resume().get();
		shadowOf(Looper.getMainLooper()).idle();
		int shown = ShadowToast.shownToastCount();
		// Unregisters the receivers that the launch registered, so the later check for no receiver
		// depends only on the calls made without a push manager.
		NativeInterface.onPause();
		// With no activity, onCreate is expected to leave pushManager null. The calls that follow
		// then check that each one does nothing without a push manager.
		com.april.NativeInterface.activity = null;
		NativeInterface.onCreate();
		assertNull(NativeInterface.pushManager);

		com.april.NativeInterface.activity = main;
		NativeInterface.onResume();
		assertFalse(registered(NativeInterface.receiver));
		NativeInterface.sendTag("level", "7");
		assertTrue(main.getSharedPreferences(PushManager.TAGS_PREFERENCES, Context.MODE_PRIVATE).getAll().isEmpty());
		Intent intent = main.getIntent();
		// Even an intent carrying the register-error extra must neither replace the activity's
		// intent nor show a toast.
		NativeInterface.onNewIntent(new Intent().putExtra("REGISTER_ERROR_EVENT", "failed"));
		assertSame(intent, main.getIntent());
		assertEquals(shown, ShadowToast.shownToastCount());
	}
}
