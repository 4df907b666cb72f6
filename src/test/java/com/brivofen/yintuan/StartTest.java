package com.brivofen.yintuan;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.KeyEvent;

import com.brivofen.yintuan.act.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherStartsMainActivity() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = c.get();
		assertTrue(a.getApplication() instanceof CMYApp);
		assertNotNull(a.findViewById(R.id.relaHeBan));
		c.destroy();
	}
}
