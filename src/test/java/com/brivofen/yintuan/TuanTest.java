/*
 * Drives the group-buy list and detail screens against the local server. Each test opens its
 * screen and polls with waitFor until the background load has posted to the main looper. The list
 * test runs logged out first, so prices stay hidden, then logs in mid-test; the detail test
 * reprices by changing spinners, and the last one checks the failure path with the server down.
 */
package com.brivofen.yintuan;

import static com.brivofen.yintuan.Shop.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brivofen.yintuan.act.TuanDetailAct;
import com.brivofen.yintuan.act.TuanListAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TuanTest {

	@Before
	public void setUp() throws Exception {
		// Only the server starts here; login() is left to the tests that need it.
		start();
	}

	@Test
	public void listLoadsPageByPageAndHidesTheOldPriceWhenLoggedOut() throws Exception {
		TuanListAct tuan = open(TuanListAct.class, null);
		final ListView list = (ListView) tuan.findViewById(R.id.lvTuanList);
		waitFor(() -> list.getAdapter() != null);
		// Ten items plus a footer row at index 10.
		assertEquals(11, list.getAdapter().getCount());
		View footer = list.getAdapter().getView(10, null, list);
		assertEquals("点击加载下一页", ((TextView) footer.findViewById(R.id.text)).getText().toString());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("团购宣传单", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.tv_price).getVisibility());

		// Clicking the footer loads the next page, which adds the item read at index 11.
		list.performItemClick(footer, 10, 0);
		waitFor(() -> list.getAdapter().getCount() == 12);
		assertEquals("团购工作证", ((TextView) list.getAdapter().getView(11, null, list).findViewById(R.id.tv_title)).getText().toString());

		login();
		// A fresh getView after login shows the price without reloading the list.
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.tv_price).getVisibility());
		list.performItemClick(null, 1, 1);
		// Row 1 hands its item id to the next screen as the "id" extra.
		assertEquals("102", shadowOf(tuan).getNextStartedActivity().getStringExtra("id"));
	}

	@Test
	public void detailHasASpinnerPerFieldAndThePriceFollowsTheChoice() throws Exception {
		TuanDetailAct detail = open(TuanDetailAct.class, new Intent().putExtra("id", "101"));
		final LinearLayout items = (LinearLayout) detail.findViewById(R.id.llItem);
		waitFor(() -> items.getChildCount() == 2);
		TextView price = (TextView) detail.findViewById(R.id.tv_price);
		assertEquals("团购宣传单", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("100.00", price.getText().toString());
		assertEquals("数量", ((TextView) items.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
		// Child 1 of each field row is its spinner, beside the name label.
		Spinner count = (Spinner) ((ViewGroup) items.getChildAt(0)).getChildAt(1);
		Spinner paper = (Spinner) ((ViewGroup) items.getChildAt(1)).getChildAt(1);
		count.setSelection(2);
		// Spinner position 2 turns 100.00 into 300.00, and paper position 1 then adds 30.00.
		waitFor(() -> "300.00".equals(price.getText().toString()));
		paper.setSelection(1);
		waitFor(() -> "330.00".equals(price.getText().toString()));
	}

	@Test
	public void detailThatCannotBeLoadedSaysSoAndCloses() throws Exception {
		whileServiceIsDown(() -> {
			TuanDetailAct detail = open(TuanDetailAct.class, new Intent().putExtra("id", "101"));
			waitFor(() -> "远程服务访问失败".equals(ShadowToast.getTextOfLatestToast()));
			assertTrue(detail.isFinishing());
			return null;
		});
	}
}
