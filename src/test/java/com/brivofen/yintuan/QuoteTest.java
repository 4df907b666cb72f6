/*
 * Walks each product's quote screen as a member would: screen() opens the activity with a
 * "product" extra and waits for its dialog to close. size() and after() start the picker
 * activities, open them by hand and feed their results back through receiveResult. price() presses
 * btnResult, opens ResultActivity and waits for the price. Each test then checks the shown text
 * against the local server's data, and setUp starts that server and saves the member's login
 * first, so every screen loads as a logged-in member.
 */
package com.brivofen.yintuan;

import static com.brivofen.yintuan.Shop.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.brivofen.yintuan.act.AdhesiveActivity;
import com.brivofen.yintuan.act.AfterselectActivity;
import com.brivofen.yintuan.act.ColorCardActivity;
import com.brivofen.yintuan.act.CombineAct;
import com.brivofen.yintuan.act.HeBanActivity;
import com.brivofen.yintuan.act.HuaCeActivity;
import com.brivofen.yintuan.act.ResultActivity;
import com.brivofen.yintuan.act.SizeselectActivity;
import com.brivofen.yintuan.view.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Each product quoted as a member does it: size, finishing processes, options, then the price. */
@RunWith(RobolectricTestRunner.class)
public class QuoteTest {

	@Before
	public void setUp() throws Exception {
		// start() also clears the server's query log, so assertNoPasswordInUrls in price() sees
		// only this test's requests.
		start();
		login();
	}

	private static <T extends Activity> T screen(Class<T> type, String product) throws Exception {
		T quote = open(type, new Intent().putExtra("product", product));
		// Waits for the screen's latest dialog to close before any click, polling the main looper
		// through waitFor.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return quote;
	}

	/** Picks the size in that row of SizeselectActivity and hands the result back. */
	private static String size(Activity quote, int row) {
		click(quote.findViewById(R.id.llSize));
		// Robolectric records a startActivityForResult both as a result request and as a started
		// activity; draining the second here keeps a later click(activity, id) from returning this
		// picker intent instead of ResultActivity's.
		IntentForResult started = shadowOf(quote).getNextStartedActivityForResult();
		shadowOf(quote).getNextStartedActivity();
		assertEquals(SizeselectActivity.class.getName(), started.intent.getComponent().getClassName());
		SizeselectActivity sizes = open(SizeselectActivity.class, started.intent);
		// row is a child index of ly_sizes, so row 0 is the first size listed.
		click(((ViewGroup) sizes.findViewById(R.id.ly_sizes)).getChildAt(row));
		click(sizes.findViewById(R.id.btnOk));
		// Robolectric does not route the picker's result by itself; this hands its result code and
		// intent to the quote screen, which then updates tvSize.
		shadowOf(quote).receiveResult(started.intent, shadowOf(sizes).getResultCode(), shadowOf(sizes).getResultIntent());
		return ((TextView) quote.findViewById(R.id.tvSize)).getText().toString();
	}

	/** Opens AfterselectActivity, lets the caller choose, and hands the result back. */
	private static void after(Activity quote, java.util.function.Consumer<AfterselectActivity> choose) {
		click(quote.findViewById(R.id.llAfter));
		IntentForResult started = shadowOf(quote).getNextStartedActivityForResult();
		shadowOf(quote).getNextStartedActivity();
		AfterselectActivity after = open(AfterselectActivity.class, started.intent);
		choose.accept(after);
		click(after.findViewById(R.id.btnOk));
		shadowOf(quote).receiveResult(started.intent, shadowOf(after).getResultCode(), shadowOf(after).getResultIntent());
	}

	/** The spinner of the process class at that place in the list. */
	private static Spinner classSpinner(AfterselectActivity after, int group) {
		// Class rows carry id 1000 plus their place, so group 1 is found as id 1001, which hbook
		// and bag also use directly.
		return (Spinner) after.findViewById(R.id.llAfter).findViewById(1000 + group).findViewById(R.id.sp_list);
	}

	/** Ticks the plain process in that row, with its length and width when it asks for them. */
	private static void tick(AfterselectActivity after, int row, String... lengthWidth) {
		// Plain process rows use their row number itself as view id, below the 1000 range of class
		// rows.
		View item = after.findViewById(R.id.llAfter).findViewById(row);
		click(item);
		// Only a pair fills the size fields; with none, or any other count, they are left as they
		// are.
		if (lengthWidth.length == 2) {
			((EditText) item.findViewById(R.id.et_long)).setText(lengthWidth[0]);
			((EditText) item.findViewById(R.id.et_width)).setText(lengthWidth[1]);
		}
	}

	private static void select(Activity quote, int spinner, int position) {
		((Spinner) quote.findViewById(spinner)).setSelection(position);
	}

	/** Presses btnResult and returns the price that ResultActivity shows. */
	private static ResultActivity price(Activity quote) throws Exception {
		// click returns the activity the button started, or null when it started none.
		Intent result = click(quote, R.id.btnResult);
		assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
		final ResultActivity shown = open(ResultActivity.class, result);
		// Polls until tv_price_ok is visible, as it is once the price, or the message for an
		// unpriced request, is shown.
		waitFor(() -> shown.findViewById(R.id.tv_price_ok).getVisibility() == View.VISIBLE);
		// Run after the reply, so the quote requests themselves are in the log it checks.
		assertNoPasswordInUrls();
		return shown;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void heban() throws Exception {
		HeBanActivity quote = screen(HeBanActivity.class, "heban");
		// Before any choice the screen shows its default size and process text.
		assertEquals("大8开(420*285)", text(quote, R.id.tvSize));
		assertEquals("不覆膜 ", text(quote, R.id.tvAfter));
		assertEquals("大16开(210*285)", size(quote, 0));
		after(quote, a -> {
			classSpinner(a, 0).setSelection(1);
			tick(a, 0);
		});
		assertEquals(View.VISIBLE, quote.findViewById(R.id.llZDFS).getVisibility());
		// This choice adds 自动分色, the last process listed in the result below.
		select(quote, R.id.spZDFS, 1);
		ResultActivity result = price(quote);
		assertEquals("1228.80元", text(result, R.id.tv_price_ok));
		assertEquals("大16开(210*285)", text(result, R.id.tv_re_size));
		assertEquals("压痕  覆亮膜  自动分色", text(result, R.id.tv_re_after).trim());
	}

	@Test
	public void hbook() throws Exception {
		HuaCeActivity quote = screen(HuaCeActivity.class, "hbook");
		assertEquals("A5(140*210)", size(quote, 1));
		after(quote, a -> {
			classSpinner(a, 1).setSelection(1);
			// The second class row, id 1001, gets length 30 and width 20, which tvAfter shows as
			// 烫金(30mm*20mm).
			EditText[] lw = { (EditText) a.findViewById(1001).findViewById(R.id.et_long),
					(EditText) a.findViewById(1001).findViewById(R.id.et_width) };
			lw[0].setText("30");
			lw[1].setText("20");
		});
		assertEquals("不覆膜 烫金(30mm*20mm)", text(quote, R.id.tvAfter).trim());
		select(quote, R.id.spPage, 1);
		assertEquals("161.63元", text(price(quote), R.id.tv_price_ok));
	}

	@Test
	public void adhesive() throws Exception {
		AdhesiveActivity quote = screen(AdhesiveActivity.class, "adhesive");
		assertEquals("100*70", size(quote, 2));
		after(quote, a -> {
			tick(a, 1, "10", "10");
			tick(a, 2);
		});
		select(quote, R.id.spPaper, 1);
		select(quote, R.id.spFace, 2);
		select(quote, R.id.spNums, 1);
		((RadioButton) quote.findViewById(R.id.rbColorSingle)).setChecked(true);
		assertEquals(View.VISIBLE, quote.findViewById(R.id.llZDFS).getVisibility());
		assertEquals("83.36元", text(price(quote), R.id.tv_price_ok));
	}

	@Test
	public void card() throws Exception {
		ColorCardActivity quote = screen(ColorCardActivity.class, "card");
		assertEquals("90*50", size(quote, 1));
		after(quote, a -> classSpinner(a, 0).setSelection(2));
		select(quote, R.id.spPaper, 2);
		select(quote, R.id.spNum, 1);
		// Position 1 of spNum is the 2 盒 item, so the quantity is read from the spinner's own
		// list.
		assertEquals("2 盒", ((Spinner) quote.findViewById(R.id.spNum)).getSelectedItem());
		select(quote, R.id.spTimes, 2);
		select(quote, R.id.spZDFS, 1);
		((RadioButton) quote.findViewById(R.id.rbFaceSingle)).setChecked(true);
		assertEquals("103.45元", text(price(quote), R.id.tv_price_ok));
	}

	private static CombineAct combine(String product, int sizeRow, String nums) throws Exception {
		// singlepage, book, mailer, bag and envelope share CombineAct; only the size row and the
		// etNums text are set for all of them.
		CombineAct quote = screen(CombineAct.class, product);
		size(quote, sizeRow);
		((EditText) quote.findViewById(R.id.etNums)).setText(nums);
		return quote;
	}

	@Test
	public void singlepage() throws Exception {
		CombineAct quote = combine("singlepage", 3, "1000");
		assertEquals("4开(420*580)A2", text(quote, R.id.tvSize));
		click(quote.findViewById(R.id.llPapers));
		// The paper picker is the latest AlertDialog, with one wheel for the paper and one for its
		// weight; index 1 of each gives 哑粉纸 200克.
		AlertDialog papers = ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) papers.findViewById(R.id.wheel_papers)).setCurrentItem(1);
		((WheelView) papers.findViewById(R.id.wheel_papersweight)).setCurrentItem(1);
		click(papers.getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals("哑粉纸 200克", text(quote, R.id.tvPapers));
		after(quote, a -> classSpinner(a, 0).setSelection(1));
		assertEquals("753.62元", text(price(quote), R.id.tv_price_ok));
	}

	@Test
	public void book() throws Exception {
		CombineAct quote = combine("book", 0, "500");
		((EditText) quote.findViewById(R.id.etCaiPages)).setText("8");
		select(quote, R.id.spZhuangDinFangShi, 1);
		assertEquals("577.27元", text(price(quote), R.id.tv_price_ok));
		((RadioButton) quote.findViewById(R.id.rbFaceSingle)).setChecked(true);
		// After a first price, choosing one face makes the next result intent carry face as "1".
		assertEquals("1", click(quote, R.id.btnResult).getStringExtra("face"));
	}

	@Test
	public void bookInnerPagesMustComeInFours() throws Exception {
		CombineAct quote = combine("book", 0, "500");
		((EditText) quote.findViewById(R.id.etCaiPages)).setText("6");
		// 6 inner pages is not a multiple of 4, so nothing starts and only a toast answers; the 8
		// used in book() passes.
		assertNull(click(quote, R.id.btnResult));
		assertEquals("彩色内页P数必须为4的整数倍", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void mailer() throws Exception {
		CombineAct quote = combine("mailer", 0, "2000");
		((RadioButton) quote.findViewById(R.id.rbColorSingle)).setChecked(true);
		after(quote, a -> tick(a, 0));
		assertEquals("220.64元", text(price(quote), R.id.tv_price_ok));
	}

	@Test
	public void bag() throws Exception {
		CombineAct quote = combine("bag", 2, "300");
		after(quote, a -> {
			classSpinner(a, 1).setSelection(1);
			((EditText) a.findViewById(1001).findViewById(R.id.et_long)).setText("50");
			((EditText) a.findViewById(1001).findViewById(R.id.et_width)).setText("40");
		});
		assertEquals("208.58元", text(price(quote), R.id.tv_price_ok));
	}

	@Test
	public void envelope() throws Exception {
		CombineAct quote = combine("envelope", 0, "100");
		((RadioButton) quote.findViewById(R.id.rbFaceSingle)).setChecked(true);
		after(quote, a -> classSpinner(a, 0).setSelection(2));
		assertEquals("117.23元", text(price(quote), R.id.tv_price_ok));
	}

	@Test
	public void aScreenWhoseDataCannotBeLoadedSaysSoAndCloses() throws Exception {
		// products and screens are paired by index.
		String[] products = { "adhesive", "hbook", "heban", "card" };
		Class<?>[] screens = { AdhesiveActivity.class, HuaCeActivity.class, HeBanActivity.class, ColorCardActivity.class };
		whileServiceIsDown(() -> {
			for (int i = 0; i < screens.length; i++) {
				// Cleared per screen so the toast checked is this screen's, not the previous
				// one's.
				ShadowToast.reset();
				Activity quote = screen(screens[i].asSubclass(Activity.class), products[i]);
				// The product name is the failure message, naming which screen failed.
				assertEquals(products[i], "远程服务访问失败", ShadowToast.getTextOfLatestToast());
				assertTrue(quote.isFinishing());
			}
			return null;
		});
	}

	@Test
	public void aSizePickerLeftWithoutChoosingKeepsTheSize() throws Exception {
		String[] products = { "adhesive", "hbook", "heban" };
		Class<?>[] screens = { AdhesiveActivity.class, HuaCeActivity.class, HeBanActivity.class };
		for (int i = 0; i < screens.length; i++) {
			Activity quote = screen(screens[i].asSubclass(Activity.class), products[i]);
			String size = text(quote, R.id.tvSize);
			click(quote.findViewById(R.id.llSize));
			IntentForResult started = shadowOf(quote).getNextStartedActivityForResult();
			// A cancelled result with no data, as when the picker is left without a choice.
			shadowOf(quote).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
			assertEquals(size, text(quote, R.id.tvSize));
		}
	}

	@Test
	public void aRequestThatCannotBePricedCannotBeOrdered() throws Exception {
		// An empty quantity still reaches ResultActivity, which shows a refusal in place of a
		// price and hides llUnit.
		ResultActivity result = price(combine("singlepage", 0, ""));
		assertEquals("报价价格不正确不能下单，请重新选择报价选项", text(result, R.id.tv_price_ok));
		assertEquals(View.GONE, result.findViewById(R.id.llUnit).getVisibility());
	}
}
