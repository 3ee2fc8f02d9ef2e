/*
 * Exercises the coupon-orders tab of the sales-order screen against the test server's fixed data.
 * One part is the sold-goods list with its detail screen. The other is the verified tab: a
 * calendar day is picked, and the used coupons are counted, listed ten per page and narrowed by a
 * goods name chosen from a popup. Setup logs in and waits for the three goods rows. The helpers
 * move the calendar to a month, find day cells by walking the view tree, pick a goods name, and
 * call the fragment's pull handlers directly before advancing the main looper past the pull delay.
 */
package com.braredex.parntermanager.ui.activity.myordersearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.braredex.parntermanager.R;
import com.braredex.parntermanager.ServerTest;
import com.braredex.parntermanager.ui.activity.Sales_Order_Status_EnquiryActivity;
import com.braredex.parntermanager.widget.PullToRefreshView;

import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The coupon orders, first tab of Sales_Order_Status_EnquiryActivity. */
public class CouponOrdersTest extends ServerTest {
	private Sales_Order_Status_EnquiryActivity screen;
	private ListView list;

	@Before
	public void openCouponOrders() {
		logIn("880001", "123456");
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		screen = Robolectric.buildActivity(Sales_Order_Status_EnquiryActivity.class).setup().get();
		list = (ListView) screen.findViewById(R.id.listView);
		// The first tab loads from the server, and every test relies on its three rows being
		// present.
		await(() -> list.getAdapter() != null && list.getCount() == 3);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Builds the row for position straight from the adapter, with no scrolling, and reads one
	 * TextView from it.
	 */
	private String row(int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** The calendar's day cells, first shown day first. */
	private List<View> days() {
		List<View> out = new ArrayList<View>();
		collect(screen.findViewById(R.id.parnterManager_calendar), out);
		return out;
	}

	/**
	 * A depth-first walk. Each tvDayView adds its parent, the whole day cell, so cells come out in
	 * layout order.
	 */
	private static void collect(View v, List<View> out) {
		if (v.getId() == R.id.tvDayView) out.add((View) v.getParent());
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			collect(((ViewGroup) v).getChildAt(i), out);
	}

	/** Opens the verified tab and taps day in its month view (weeks start on Monday). */
	private void verifiedTabDay(LocalDate day) {
		screen.findViewById(R.id.tv_yanzheng_image).performClick();
		LocalDate now = LocalDate.now();
		// Months from day's month to the current one. With today in March 2016 and day in December
		// 2015, (2016-2015)*12 + 3 - 12 = 3, so prev is clicked three times; a negative count
		// clicks next instead.
		int months = (now.getYear() - day.getYear()) * 12 + now.getMonthOfYear() - day.getMonthOfYear();
		for (int i = 0; i < Math.abs(months); i++)
			screen.findViewById(months > 0 ? R.id.prev : R.id.next).performClick();
		// Index into a Monday-first grid that starts with the week holding the 1st. Joda gives
		// Monday as 1 and Sunday as 7, so for a month starting on Wednesday (3), the 10th is at
		// 3-1 + 10-1 = 11.
		days().get(day.withDayOfMonth(1).getDayOfWeek() - 1 + day.getDayOfMonth() - 1).performClick();
	}

	private void pickGoods(String name) {
		screen.findViewById(R.id.search_image).performClick();
		ListView names = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.listView);
		// The names come from the server, so the test waits until more than one is listed.
		await(() -> names.getCount() > 1);
		// Each matching row's rl_all is clicked, on a view built fresh from the adapter.
		for (int i = 0; i < names.getCount(); i++) {
			View item = names.getAdapter().getView(i, null, names);
			if (((TextView) item.findViewById(R.id.tv_st)).getText().toString().equals(name))
				item.findViewById(R.id.rl_all).performClick();
		}
	}

	private void pull(boolean down) {
		// The fragment's pull handlers are called directly instead of through a touch drag.
		BusinessCardOrderSearchFragment f = (BusinessCardOrderSearchFragment) screen.getSupportFragmentManager()
				.findFragmentById(R.id.content);
		PullToRefreshView view = (PullToRefreshView) screen.findViewById(R.id.pullToRefreshView);
		if (down) f.onHeaderRefresh(view);
		else f.onFooterRefresh(view);
		// The pull is carried out after a delay, and two seconds of main-looper time let it run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	private String count() {
		return text(screen, R.id.has_used_conpons_count);
	}

	@Test
	public void soldGoodsOpenTheirDetailAndADaysUsedCouponsFilterByGoods() {
		assertEquals("商品名称：    鲜榨橙汁兑换券", row(0, R.id.monpon_goodsName));
		assertEquals("13张", row(0, R.id.monpon_yanzheng_num));
		// The row click starts MonponsDetailActivity, and that Intent is used to build the detail
		// screen.
		list.performItemClick(null, 0, 0);
		MonponsDetailActivity detail = Robolectric.buildActivity(MonponsDetailActivity.class,
				shadowOf(screen).getNextStartedActivity()).setup().get();
		await(() -> text(detail, R.id.monpon_goodsName_detail).equals("鲜榨橙汁兑换券"));
		assertEquals("    16张", text(detail, R.id.monpon_sale_detail));

		// Today lies inside the queried range. The server reports 14 used coupons, and the first
		// page lists ten.
		verifiedTabDay(LocalDate.now());
		await(() -> "14".equals(count()));
		assertEquals(10, list.getCount());
		assertEquals("优惠券号：100100000004", row(0, R.id.monpon_used_cardno));
		pickGoods("水果拼盘代金券");
		await(() -> "2".equals(count()) && list.getCount() == 2);
		assertEquals("商品名称：水果拼盘代金券", row(1, R.id.monpon_used_goodsname));
	}

	@Test
	public void onlyTheLast30DaysAreQueriedAndAQueryFoldsTheMonthToItsWeek() {
		// Both 30 days back and tomorrow lie outside the last-30-days window. The calendar stays
		// in month view with at least 28 cells, and no count is loaded.
		for (LocalDate outside : new LocalDate[] { LocalDate.now().minusDays(30), LocalDate.now().plusDays(1) }) {
			verifiedTabDay(outside);
			assertTrue(days().size() >= 28);
		}
		assertEquals("", count());

		// 29 days back is the oldest day accepted. The query folds the calendar to one 7-day week
		// and reports a count of 0.
		verifiedTabDay(LocalDate.now().minusDays(29));
		assertEquals(7, days().size());
		await(() -> "0".equals(count()));
		// The mode button switches between month view and week view.
		screen.findViewById(R.id.parnterManager_changemode_btn).performClick();
		assertTrue(days().size() >= 28);
		screen.findViewById(R.id.parnterManager_changemode_btn).performClick();
		assertEquals(7, days().size());
	}

	@Test
	public void pagingAndRefreshKeepTheGoodsFilter() {
		verifiedTabDay(LocalDate.now());
		await(() -> "14".equals(count()));
		pickGoods("鲜榨橙汁兑换券");
		await(() -> "12".equals(count()) && list.getCount() == 10);
		// A footer pull appends the next page (10 to 12 under the filter). A header pull reloads
		// only the first page, and the goods filter still applies.
		pull(false);
		await(() -> list.getCount() == 12);
		pull(true);
		await(() -> list.getCount() == 10);
		// Choosing all drops the filter, so the total returns to 14 and one more page shows every
		// coupon.
		pickGoods("全部");
		await(() -> "14".equals(count()) && list.getCount() == 10);
		pull(false);
		await(() -> list.getCount() == 14);
	}

	@Test
	public void leavingWithinAPullsDelayIsSafe() {
		verifiedTabDay(LocalDate.now());
		await(() -> "14".equals(count()));
		((BusinessCardOrderSearchFragment) screen.getSupportFragmentManager().findFragmentById(R.id.content))
				.onHeaderRefresh((PullToRefreshView) screen.findViewById(R.id.pullToRefreshView));
		// The right title button is clicked while the header refresh is still waiting. Pending
		// transactions run and then the delay passes; the test passes only if nothing throws.
		screen.findViewById(R.id.title_text_right).performClick();
		screen.getSupportFragmentManager().executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}
}
