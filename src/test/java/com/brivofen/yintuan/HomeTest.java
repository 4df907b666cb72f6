/*
 * Drives the home screen under Robolectric, with Shop's start() run before each test. It checks
 * the advert banner, the banner's behaviour while the service is down, the login-guarded product
 * tiles, and the about and contact pages with their telephone dialog. Each test builds
 * MainActivity through an ActivityController and destroys it when done.
 */
package com.brivofen.yintuan;

import static com.brivofen.yintuan.Shop.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brivofen.yintuan.act.AboutActivity;
import com.brivofen.yintuan.act.AdhesiveActivity;
import com.brivofen.yintuan.act.ColorCardActivity;
import com.brivofen.yintuan.act.CombineAct;
import com.brivofen.yintuan.act.HeBanActivity;
import com.brivofen.yintuan.act.HuaCeActivity;
import com.brivofen.yintuan.act.LoginActivity;
import com.brivofen.yintuan.act.MainActivity;
import com.brivofen.yintuan.act.TuanListAct;
import com.brivofen.yintuan.act.UserCenterAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Before
	public void setUp() throws Exception {
		start();
	}

	@Test
	public void bannerShowsTheAdvertsWithADotEachAndGoesRoundByItself() throws Exception {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity home = c.get();
		final ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager);
		// The banner fills in later, so the test waits for an adapter before counting pages.
		waitFor(() -> pager.getAdapter() != null);
		assertEquals(3, pager.getAdapter().getCount());
		// There is one radio dot per advert, so three pages mean three dots.
		assertEquals(3, ((RadioGroup) home.findViewById(R.id.radioGroup)).getChildCount());
		final int first = pager.getCurrentItem();
		TextView title = (TextView) pager.getChildAt(0).findViewById(R.id.tvTitle);
		assertTrue(title.getText().length() > 0);
		// The pager moves on to the next page by itself and later comes back to 0, and then the
		// first dot must be checked.
		waitFor(() -> pager.getCurrentItem() == first + 1);
		waitFor(() -> pager.getCurrentItem() == 0);
		assertTrue(((RadioButton) ((RadioGroup) home.findViewById(R.id.radioGroup)).getChildAt(0)).isChecked());
		c.destroy();
	}

	@Test
	public void withTheServiceDownTheHomeScreenStopsWaitingForTheBanner() throws Exception {
		whileServiceIsDown(() -> {
			ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
			// With the service down, the screen must close its waiting dialog rather than leave it
			// showing.
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			c.destroy();
			return null;
		});
	}

	@Test
	public void tilesAskForLoginThenOpenTheirQuoteScreens() throws Exception {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity home = c.get();
		// Before login, a tile shows a toast and starts LoginActivity instead of its own screen.
		Intent next = click(home, R.id.relaHeBan);
		assertEquals("请您先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

		login();
		int[] tiles = { R.id.relaHeBan, R.id.relaHBook, R.id.relaAdhesive, R.id.relaCard, R.id.relaSinglepage,
				R.id.relaBook, R.id.relaMailer, R.id.relaBag, R.id.relaEnvelope };
		Class<?>[] screens = { HeBanActivity.class, HuaCeActivity.class, AdhesiveActivity.class, ColorCardActivity.class,
				CombineAct.class, CombineAct.class, CombineAct.class, CombineAct.class, CombineAct.class };
		String[] products = { "heban", "hbook", "adhesive", "card", "singlepage", "book", "mailer", "bag", "envelope" };
		// The three arrays are parallel: tile i must start screens[i] with products[i] in the
		// product extra, for example relaBook starts CombineAct with book.
		for (int i = 0; i < tiles.length; i++) {
			next = click(home, tiles[i]);
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			assertEquals(products[i], next.getStringExtra("product"));
		}
		assertEquals(TuanListAct.class.getName(), click(home, R.id.btnTuanGou).getComponent().getClassName());
		assertEquals(UserCenterAct.class.getName(), click(home, R.id.btnMemberCenter).getComponent().getClassName());
		c.destroy();
	}

	@Test
	public void aboutAndContactShowTheServersPagesAndTheTelephoneDialogDials() throws Exception {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		Intent about = click(c.get(), R.id.btnAboutUs);
		Intent contact = click(c.get(), R.id.btnContactUs);
		c.destroy();
		// Both intents are taken before the home screen is destroyed; only contact's target class
		// is checked here, and about is opened the same way below.
		assertEquals(AboutActivity.class.getName(), contact.getComponent().getClassName());
		AboutActivity page = open(AboutActivity.class, contact);
		assertEquals("联系我们", ((TextView) page.findViewById(R.id.tv_title)).getText());
		String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals(contact.getStringExtra("url"), url);
		// The last path segment of the loaded url is fetched with get and must contain the contact
		// page's heading.
		assertTrue(get(url.substring(url.lastIndexOf('/') + 1)).contains("联系我们"));

		page = open(AboutActivity.class, about);
		assertEquals("关于我们", ((TextView) page.findViewById(R.id.tv_title)).getText());
		click(page.findViewById(R.id.img_tel));
		Dialog tel = ShadowDialog.getLatestDialog();
		LinearLayout numbers = (LinearLayout) tel.findViewById(R.id.llTels);
		// The dialog has one child per entry of Utils.tel; tapping the second must start
		// ACTION_DIAL with a tel: uri for tel[1].
		assertEquals(com.brivofen.yintuan.tools.Utils.tel.length, numbers.getChildCount());
		click(numbers.getChildAt(1));
		Intent dial = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + com.brivofen.yintuan.tools.Utils.tel[1], dial.getData().toString());
		click(tel.findViewById(R.id.ivClose));
		// The close icon must dismiss the dialog.
		assertFalse(tel.isShowing());
	}
}
