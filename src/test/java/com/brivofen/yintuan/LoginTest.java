/*
 * Covers logging in, registration with its field checks and place picker, and registering when no
 * factory can be chosen, all through Shop's helpers and server data. The logIn helper is shared by
 * these tests. It fills the form, clears old toasts, taps login and returns the next started
 * activity, which is null when the login is refused.
 */
package com.brivofen.yintuan;

import static com.brivofen.yintuan.Shop.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.brivofen.yintuan.act.LoginActivity;
import com.brivofen.yintuan.act.MainActivity;
import com.brivofen.yintuan.act.RegActivity;
import com.brivofen.yintuan.view.WheelView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void setUp() throws Exception {
		start();
	}

	private static Intent logIn(String mobile, String password) throws Exception {
		LoginActivity login = open(LoginActivity.class, null);
		((EditText) login.findViewById(R.id.et_email)).setText(mobile);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		// Reset first so a toast left by an earlier step cannot end the wait below.
		ShadowToast.reset();
		click(login.findViewById(R.id.btn_login));
		// Either outcome ends the wait: a toast for an error or a started activity for success.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null || shadowOf(login).peekNextStartedActivity() != null);
		return shadowOf(login).getNextStartedActivity();
	}

	@Test
	public void loginChecksWithTheServerAndSavesTheMember() throws Exception {
		assertNull(logIn(MEMBER, "wrong"));
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());

		Intent home = logIn(MEMBER, PASSWORD);
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		// A successful login stores area, userid, username and password in the app's config; this
		// member is expected in area 1 with userid 1001.
		CMYApp app = (CMYApp) RuntimeEnvironment.getApplication();
		assertEquals("1", app.GetConfigData("area"));
		assertEquals("1001", app.GetConfigData("userid"));
		assertEquals(MEMBER, app.GetConfigData("username"));
		assertEquals(PASSWORD, app.GetConfigData("password"));

		LoginActivity again = open(LoginActivity.class, null);
		assertEquals(MEMBER, ((EditText) again.findViewById(R.id.et_email)).getText().toString());
		assertEquals(PASSWORD, ((EditText) again.findViewById(R.id.et_password)).getText().toString());
		// Walks from the content view to its first child and then that child's first child to
		// reach the title bar, whose first child must open the home screen.
		ViewGroup bar = (ViewGroup) ((ViewGroup) ((ViewGroup) again.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		click(bar.getChildAt(0));
		assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertNoPasswordInUrls();
	}

	@Test
	public void registerPicksFactoryAndPlaceChecksFieldsThenTheNewMemberLogsIn() throws Exception {
		final RegActivity reg = open(RegActivity.class, null);
		final Spinner factories = (Spinner) reg.findViewById(R.id.sp_factory);
		waitFor(() -> factories.getAdapter() != null);
		// Three factories are offered, and the second is chosen.
		assertEquals(3, factories.getAdapter().getCount());
		factories.setSelection(1);

		Button location = (Button) reg.findViewById(R.id.btn_location);
		click(location);
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		WheelView provinces = (WheelView) picker.findViewById(R.id.wheel_papers);
		WheelView cities = (WheelView) picker.findViewById(R.id.wheel_papersweight);
		// drag the province wheel up by three rows
		float row = 2 * 18 * reg.getResources().getDisplayMetrics().scaledDensity;
		// row matches WheelView's item height of twice 18sp. Moving up 3.5 rows gives 3 steps with
		// half a row left in dragged, so province index 3 becomes current.
		provinces.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 400, 0));
		provinces.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 400 - 3.5f * row, 0));
		provinces.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 400 - 3.5f * row, 0));
		assertEquals(3, provinces.getCurrentItem());
		// The city is set directly rather than dragged; the positive button then writes the
		// province and city names, separated by a space, into the location button.
		cities.setCurrentItem(1);
		click(picker.getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals("山西省 大同市", location.getText().toString());

		String mobile = "13912345678";
		((EditText) reg.findViewById(R.id.et_mobile)).setText(mobile.substring(1));
		// Dropping the first digit leaves ten digits, which must be rejected as an invalid mobile
		// number.
		click(reg.findViewById(R.id.btn_reg));
		assertEquals("请输入有效的手机号", ShadowToast.getTextOfLatestToast());
		((EditText) reg.findViewById(R.id.et_mobile)).setText(mobile);
		// Requesting a code must make the server hold one for this number, and that code is typed
		// in below.
		click(reg.findViewById(R.id.btn_getIdentify));
		waitFor(() -> server.smsCode(mobile) != null);
		((EditText) reg.findViewById(R.id.et_person)).setText("李四");
		((EditText) reg.findViewById(R.id.et_password_reg)).setText("abcdef");
		((EditText) reg.findViewById(R.id.et_repassword_reg)).setText("abcdeg");
		((EditText) reg.findViewById(R.id.et_identifying_code)).setText(server.smsCode(mobile));
		// The repeat differs only in its last letter, so registration must stop at the mismatch
		// check.
		click(reg.findViewById(R.id.btn_reg));
		assertEquals("重复密码不一致", ShadowToast.getTextOfLatestToast());
		((EditText) reg.findViewById(R.id.et_repassword_reg)).setText("abcdef");
		click(reg.findViewById(R.id.btn_reg));
		waitFor(() -> shadowOf(reg).peekNextStartedActivity() != null);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());

		// The new member must be able to log in and is stored with area 2 and a userid other than
		// 1001.
		assertEquals(MainActivity.class.getName(), logIn(mobile, "abcdef").getComponent().getClassName());
		assertEquals("2", ((CMYApp) RuntimeEnvironment.getApplication()).GetConfigData("area"));
		assertNotEquals("1001", ((CMYApp) RuntimeEnvironment.getApplication()).GetConfigData("userid"));
		assertNoPasswordInUrls();
	}

	@Test
	public void registerWithNoFactoryToChooseAsksForOne() throws Exception {
		@SuppressWarnings("unchecked")
		List<Object> factories = (List<Object>) server.data.get("factories");
		// A copy is kept because the live list is emptied in place and refilled in finally, so
		// later tests still see the factories.
		List<Object> kept = new ArrayList<Object>(factories);
		factories.clear();
		try {
			RegActivity reg = open(RegActivity.class, null);
			// Waits until the latest dialog closes, so the empty factory list has been loaded
			// before the form is sent.
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			((EditText) reg.findViewById(R.id.et_mobile)).setText("13912340000");
			((EditText) reg.findViewById(R.id.et_person)).setText("王五");
			((EditText) reg.findViewById(R.id.et_password_reg)).setText("abcdef");
			((EditText) reg.findViewById(R.id.et_repassword_reg)).setText("abcdef");
			((EditText) reg.findViewById(R.id.et_identifying_code)).setText("123456");
			click(reg.findViewById(R.id.btn_reg));
			// Every other field is filled, so only the missing factory can be reported.
			assertEquals("请选择工厂", ShadowToast.getTextOfLatestToast());
		} finally {
			factories.addAll(kept);
		}
	}
}
