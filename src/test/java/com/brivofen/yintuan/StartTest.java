/*
 * Starts the app from its launcher intent and checks the home screen: MainActivity with CMYApp as
 * its application, the image loader set up and the first tile's label, then that Back opens the
 * exit prompt and its negative button only closes the prompt.
 */
package com.brivofen.yintuan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;

import com.brivofen.yintuan.act.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherOpensHomeAndBackAsksToExit() throws Exception {
		// This class has no setUp, so the shared server is started here.
		Shop.start();
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.brivofen.yintuan");
		assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, launcher).setup();
		MainActivity home = c.get();
		assertTrue(home.getApplication() instanceof CMYApp);
		assertNotNull(com.nostra13.universalimageloader.core.ImageLoader.getInstance());
		assertEquals("合版宣传单", ((android.widget.TextView) ((android.view.ViewGroup) home.findViewById(R.id.relaHeBan)).getChildAt(0)).getText());

		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出软件么？", shadowOf(exit).getMessage());
		Shop.click(exit.getButton(AlertDialog.BUTTON_NEGATIVE));
		assertFalse(exit.isShowing());
		// Not finishing shows that declining keeps the app open.
		assertFalse(home.isFinishing());
		// Runs the rest of the lifecycle so the activity ends with the test.
		c.destroy();
	}
}
