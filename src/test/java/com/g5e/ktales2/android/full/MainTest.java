/*
 * Checks what a plain launch of Main sets up. com.april.NativeInterface should hold the activity,
 * the package name and version 1.2.3. The content view's first child should be the
 * GLSurfaceViewG5, and the window should keep the screen on.
 */
package com.g5e.ktales2.android.full;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.view.WindowManager;

import com.fentario.xpromo.GLSurfaceViewG5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	@Test
	public void launchSetsUpTheEngineSideAndKeepsTheScreenOn() {
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).create().resume();
		Main main = controller.get();

		assertSame(main, com.april.NativeInterface.activity);
		assertEquals("com.g5e.ktales2.android.full", com.april.NativeInterface.packageName);
		assertEquals("1.2.3", com.april.NativeInterface.versionName);
		ViewGroup content = main.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof GLSurfaceViewG5);
		assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

		// Pauses and destroys the activity so that its timer and native context are released
		// before the next test.
		controller.pause().destroy();
	}
}
