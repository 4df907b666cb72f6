/*
 * Exercises the member screens after a fresh login in setUp. It covers the member centre and
 * logout, account records split across three pager pages, order filtering and detail, bank cards,
 * password change, profile editing with province and city pickers, and paging through quote
 * history. Most tests end with assertNoPasswordInUrls from Shop, and tests that change server data
 * restore it, as the password test does in its finally block.
 */
package com.brivofen.yintuan;

import static com.brivofen.yintuan.Shop.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivofen.yintuan.act.CardsAct;
import com.brivofen.yintuan.act.ChangePwdAct;
import com.brivofen.yintuan.act.MainActivity;
import com.brivofen.yintuan.act.MyCountAct;
import com.brivofen.yintuan.act.MyOrderListAct;
import com.brivofen.yintuan.act.OrderListAct;
import com.brivofen.yintuan.act.OrderListDetailAct;
import com.brivofen.yintuan.act.SelfInfoAct;
import com.brivofen.yintuan.act.UserCenterAct;
import com.brivofen.yintuan.adp.OrderModel;
import com.brivofen.yintuan.model.MyListDataModel;
import com.brivofen.yintuan.view.RefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MemberTest {

	/**
	 * The application returned by login, used to read saved config and to call CHKLogin directly.
	 */
	private CMYApp app;

	@Before
	public void setUp() throws Exception {
		start();
		app = login();
	}

	@Test
	public void memberCentreShowsTheMobileOpensEachScreenAndLogsOut() throws Exception {
		UserCenterAct centre = open(UserCenterAct.class, null);
		assertEquals(MEMBER, ((TextView) centre.findViewById(R.id.tvMobile)).getText().toString());
		// Parallel arrays: entries[i] must start screens[i], for example tvBaoJiaDan starts
		// MyOrderListAct.
		int[] entries = { R.id.tvCount, R.id.tvOrder, R.id.tvPay, R.id.tvChangePwd, R.id.tvInfo, R.id.tvBaoJiaDan };
		Class<?>[] screens = { MyCountAct.class, OrderListAct.class, CardsAct.class, ChangePwdAct.class, SelfInfoAct.class,
				MyOrderListAct.class };
		for (int i = 0; i < entries.length; i++) {
			assertEquals(screens[i].getName(), click(centre, entries[i]).getComponent().getClassName());
		}
		click(centre.findViewById(R.id.btn_cleanUserInfo));
		// In this dialog the negative button is the one that logs out: it must clear the saved
		// username and password and finish the centre.
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
		assertEquals("", app.GetConfigData("username"));
		assertEquals("", app.GetConfigData("password"));
		assertTrue(centre.isFinishing());
	}

	@Test
	public void myAccountSplitsRecordsIntoAllIncomeAndSpending() throws Exception {
		MyCountAct account = open(MyCountAct.class, null);
		final ViewPager pager = (ViewPager) account.findViewById(R.id.viewPager);
		// The test waits for the progress bar to hide before reading the pages.
		waitFor(() -> account.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
		String[] titles = { "全部", "收入", "支出" };
		// A ViewPager keeps neighbouring pages as children, so the same ListView is met several
		// times; the set drops repeats and LinkedHashSet keeps page order.
		java.util.Set<ListView> lists = new java.util.LinkedHashSet<ListView>();
		for (int i = 0; i < 3; i++) {
			assertEquals(titles[i], pager.getAdapter().getPageTitle(i));
			pager.setCurrentItem(i, false);
			for (int c = 0; c < pager.getChildCount(); c++) {
				if (pager.getChildAt(c) instanceof ListView) {
					lists.add((ListView) pager.getChildAt(c));
				}
			}
		}
		assertEquals(3, lists.size());
		StringBuilder signs = new StringBuilder();
		for (ListView list : lists) {
			for (int r = 0; r < list.getAdapter().getCount(); r++) {
				// A null convertView makes the adapter build a fresh row, so rows not on screen
				// can be read too.
				View row = list.getAdapter().getView(r, null, list);
				signs.append(((TextView) row.findViewById(R.id.tvMoney)).getText().charAt(0) == '-' ? '-' : '+');
			}
			signs.append('|');
		}
		// One sign per row and a bar per page: the all page has four records alternating income
		// and spending, the income page shows the two positive ones, and the spending page the two
		// negative ones.
		assertEquals("+-+-|++|--|", signs.toString());
		assertNoPasswordInUrls();
	}

	@Test
	public void ordersFilterByStateAndATapOpensThatOrder() throws Exception {
		OrderListAct orders = open(OrderListAct.class, null);
		final ListView list = (ListView) orders.findViewById(R.id.listView);
		waitFor(() -> list.getVisibility() == View.VISIBLE);
		// There are five orders in all, two finished and one being checked; tapping finished again
		// shows those two once more.
		assertEquals(5, list.getAdapter().getCount());
		click(orders.findViewById(R.id.tvFinish));
		assertEquals(2, list.getAdapter().getCount());
		click(orders.findViewById(R.id.tvChecking));
		assertEquals(1, list.getAdapter().getCount());
		click(orders.findViewById(R.id.tvFinish));
		OrderModel second = (OrderModel) list.getAdapter().getItem(1);
		// Tapping position 1 must pass that order's id, 5005, as keyOid.
		list.performItemClick(null, 1, 1);
		Intent detail = shadowOf(orders).getNextStartedActivity();
		assertEquals(second.getId(), detail.getStringExtra(OrderListDetailAct.keyOid));
		assertEquals("5005", second.getId());

		final OrderListDetailAct shown = open(OrderListDetailAct.class, detail);
		final android.view.ViewGroup rows = (android.view.ViewGroup) shown.findViewById(R.id.llParent);
		// Detail rows appear only after loading, so the test waits for any row; row 2 holds the
		// order number label and value.
		waitFor(() -> rows.getChildCount() > 0);
		assertEquals("订单编号", ((TextView) rows.getChildAt(2).findViewById(R.id.tvLeft)).getText().toString());
		assertEquals("D202608080005", ((TextView) rows.getChildAt(2).findViewById(R.id.tvRight)).getText().toString());
		boolean tech = false;
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView right = (TextView) rows.getChildAt(i).findViewById(R.id.tvRight);
			// Some row's right-hand text must equal the order's process name.
			tech |= right != null && "覆亮膜".equals(right.getText().toString());
		}
		assertTrue(tech);
		assertNoPasswordInUrls();
	}

	@Test
	public void bankCardsListWithHomeBackAndTelephone() throws Exception {
		CardsAct cards = open(CardsAct.class, null);
		assertEquals(3, ((ListView) cards.findViewById(R.id.listView)).getAdapter().getCount());
		// The tel icon shows a dialog, the home icon starts MainActivity and finishes the cards
		// screen, and back also finishes it.
		click(cards.findViewById(R.id.img_tel));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(MainActivity.class.getName(), click(cards, R.id.img_home).getComponent().getClassName());
		assertTrue(cards.isFinishing());
		cards = open(CardsAct.class, null);
		click(cards.findViewById(R.id.img_back));
		assertTrue(cards.isFinishing());
	}

	@Test
	public void changePasswordChecksThenOnlyTheNewOneLogsIn() throws Exception {
		ChangePwdAct change = open(ChangePwdAct.class, null);
		((EditText) change.findViewById(R.id.etOldPwd)).setText("nope");
		((EditText) change.findViewById(R.id.etNewPwd)).setText("654321");
		((EditText) change.findViewById(R.id.etComfirmPwd)).setText("654321");
		click(change.findViewById(R.id.btnSave));
		assertEquals("旧密码错误", ShadowToast.getTextOfLatestToast());
		((EditText) change.findViewById(R.id.etOldPwd)).setText(PASSWORD);
		// With the right old password the change goes through, and the new password is saved in
		// config, which the wait below watches.
		click(change.findViewById(R.id.btnSave));
		// The finally block changes the password back through the server, so later tests can still
		// log in with PASSWORD.
		try {
			waitFor(() -> "654321".equals(app.GetConfigData("password")));
			// Logging in directly shows that the old password now fails with code 1 and the new
			// one succeeds with code 0.
			app.CHKLogin(MEMBER, PASSWORD);
			assertEquals("1", app.getCode());
			app.CHKLogin(MEMBER, "654321");
			assertEquals("0", app.getCode());
			assertNoPasswordInUrls();
		} finally {
			get("user.ashx?action=changepwd&username=" + MEMBER + "&password=654321&newpwd=" + PASSWORD);
		}
	}

	@Test
	public void profileLoadsPicksProvinceAndCityChecksAndSaves() throws Exception {
		SelfInfoAct profile = open(SelfInfoAct.class, null);
		final EditText mobile = (EditText) profile.findViewById(R.id.etMoblie);
		waitFor(() -> mobile.getText().length() > 0);
		assertEquals(MEMBER, mobile.getText().toString());
		EditText province = (EditText) profile.findViewById(R.id.etProvince);
		EditText city = (EditText) profile.findViewById(R.id.etCity);
		assertEquals("湖北省", province.getText().toString());

		click(profile.findViewById(R.id.reProvince));
		// Choosing a province empties the city, and saving without a city is refused.
		pick("广东省");
		assertEquals("广东省", province.getText().toString());
		assertEquals("", city.getText().toString());
		click(profile.findViewById(R.id.btnChange));
		assertEquals("城市不可为空", ShadowToast.getTextOfLatestToast());
		click(profile.findViewById(R.id.reCity));
		pick("深圳市");
		assertEquals("深圳市", city.getText().toString());
		((EditText) profile.findViewById(R.id.etAddress)).setText("中山大道 1号");
		click(profile.findViewById(R.id.btnChange));
		waitForToast("资料修改成功");

		// A second open loads the profile again, proving that the address, province and city were
		// saved.
		SelfInfoAct again = open(SelfInfoAct.class, null);
		final EditText address = (EditText) again.findViewById(R.id.etAddress);
		waitFor(() -> address.getText().length() > 0);
		assertEquals("中山大道 1号", address.getText().toString());
		assertEquals("广东省", ((EditText) again.findViewById(R.id.etProvince)).getText().toString());
		assertEquals("深圳市", ((EditText) again.findViewById(R.id.etCity)).getText().toString());
		assertNoPasswordInUrls();
	}

	/**
	 * Finds the latest popup window's list and taps the first row whose SpinnerEnvity name
	 * matches; if none does, it fails with the missing name.
	 */
	private static void pick(String name) {
		ListView sheet = (ListView) shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listView);
		for (int i = 0; i < sheet.getAdapter().getCount(); i++) {
			if (name.equals(((com.brivofen.yintuan.xml.SpinnerEnvity) sheet.getAdapter().getItem(i)).getName())) {
				sheet.performItemClick(null, i, i);
				return;
			}
		}
		fail(name);
	}

	@Test
	public void quoteHistoryPagesUpAndDown() throws Exception {
		// Sixteen quotes numbered 9001 to 9016 are made first, so the history has more than one
		// page.
		for (int n = 9001; n <= 9016; n++) {
			get("price.ashx?product=heban&mobile=" + MEMBER + "&password=" + PASSWORD
					+ "&size=210*285&nums=" + n + "&face=1&papers=" + java.net.URLEncoder.encode("157克铜版纸", "UTF-8"));
		}
		// Clears the recorded queries so the later url check sees only requests made by the
		// history screen.
		server.queries.clear();
		MyOrderListAct history = open(MyOrderListAct.class, null);
		final RefreshListView list = (RefreshListView) history.findViewById(R.id.refreshLv);
		waitFor(() -> "已刷新".equals(ShadowToast.getTextOfLatestToast()));
		// Newest first: the first page starts with 9016, the next page loaded by OnBottom starts
		// with 9001, and onTop brings back the first page.
		assertEquals("9016", firstQuote(list).getProductnumber());
		ShadowToast.reset();
		list.getOnMyListviewFreshListener().OnBottom();
		waitFor(() -> "已刷新".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("9001", firstQuote(list).getProductnumber());
		ShadowToast.reset();
		list.getOnMyListviewFreshListener().onTop();
		waitFor(() -> "已刷新".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("9016", firstQuote(list).getProductnumber());
		// The list has header views, so the first data row is at getHeaderViewsCount(); it must
		// show the product name for heban quotes.
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("合版宣传单", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
		assertNoPasswordInUrls();
	}

	/**
	 * Reads the first model from MyListAdp's private dataModels by reflection, after unwrapping
	 * the HeaderViewListAdapter the list puts around it.
	 */
	private static MyListDataModel firstQuote(RefreshListView list) throws Exception {
		java.lang.reflect.Field f = com.brivofen.yintuan.adp.MyListAdp.class.getDeclaredField("dataModels");
		f.setAccessible(true);
		Object adapter = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		return (MyListDataModel) ((java.util.List<?>) f.get(adapter)).get(0);
	}
}
