/*
 * Exercises the settlement query screen against the test server as 880001. Searching a date range
 * pages the daily totals five at a time, and the detail button opens the per-sale list for the
 * same date fields. Each test builds its own Query_AgentActivity in field a, and range writes its
 * two date fields before a search or detail click reads them. Range checks run before any request,
 * so a refused range leaves the list without rows and starts no screen.
 */
package com.braredex.parntermanager.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.braredex.parntermanager.R;
import com.braredex.parntermanager.ui.activity.Financial_subsidiary_queryActivity;
import com.braredex.parntermanager.ui.activity.Query_AgentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;

/** Daily settlements of a checked range, five a page; the detail of up to 30 days. */
public class FinanceTest extends BusinessTest {
	private Query_AgentActivity a;

	/**
	 * Dates are day offsets from today, so range(60, 0) asks for the last sixty days up to today.
	 */
	private void range(int fromDaysAgo, int toDaysAgo) {
		setText(a, R.id.et_starTime, daysAgo(fromDaysAgo));
		setText(a, R.id.et_endTime, daysAgo(toDaysAgo));
	}

	@Test
	public void listsSettlementsAndOpensDetail() {
		a = Robolectric.buildActivity(Query_AgentActivity.class).setup().get();
		ListView list = a.findViewById(R.id.listView);
		range(60, 0); // twelve days with sales
		a.findViewById(R.id.tv_search).performClick();
		await(() -> rows(list) == 5);
		View day = row(list, 0); // yesterday: 25.80 settled, 19.90 not, fees 0.15 + 0.11
		assertEquals(LocalDate.now().minusDays(1).toString(), text(day, R.id.tv_time));
		// The four fields join into one string: 2 sales totalling 45.70 (25.80 + 19.90), and 1
		// settled worth 25.65, which is 25.80 less its 0.15 fee.
		assertEquals("2 ￥45.70 1 ￥25.65", text(day, R.id.tv_all_num) + " " + text(day, R.id.tv_all_price) + " "
				+ text(day, R.id.tv_clear_num) + " " + text(day, R.id.tv_clearing_price));
		a.onFooterRefresh(a.findViewById(R.id.pullToRefreshView));
		// A footer pull appends the second page, so 5 + 5 = 10 rows.
		afterPull(list, 10);

		// Narrowing to 30 days keeps the detail inside its own 30-day limit, which is checked in
		// badRangesAreRefusedWithoutAQuery.
		range(30, 0);
		a.findViewById(R.id.tv_xq).performClick();
		Financial_subsidiary_queryActivity detail = next(a, Financial_subsidiary_queryActivity.class);
		ListView sales = detail.findViewById(R.id.listView);
		await(() -> rows(sales) == 10); // fifteen sales in 30 days, ten a page
		assertEquals("未结算 ￥19.90", text(row(sales, 1), R.id.tv_state) + " " + text(row(sales, 1), R.id.tv_money));
		detail.onFooterRefresh(detail.findViewById(R.id.pullToRefreshView));
		// The second detail page adds the remaining five of the fifteen sales.
		afterPull(sales, 15);
	}

	@Test
	public void failedPageIsAskedAgainAndPullKeepsTheListConsistent() {
		a = Robolectric.buildActivity(Query_AgentActivity.class).setup().get();
		ListView list = a.findViewById(R.id.listView);
		range(60, 0);
		a.findViewById(R.id.tv_search).performClick();
		await(() -> rows(list) == 5);
		serverDown(() -> {
			a.onFooterRefresh(a.findViewById(R.id.pullToRefreshView));
			// The pull delay is let pass inside serverDown so that the request itself meets the
			// downed server.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			await(() -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		});
		// The loading dialog must be closed after the failure rather than left over the list.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// A failed page must not advance the page counter; otherwise this pull would fetch the
		// third page and the count would not reach 10.
		a.onFooterRefresh(a.findViewById(R.id.pullToRefreshView));
		afterPull(list, 10); // page 2, not 3
		// A header pull clears the list and reloads page 1; the list is laid out while it is
		// empty, then must refill with the first 5 rows.
		a.onHeaderRefresh(a.findViewById(R.id.pullToRefreshView));
		layOutWhenEmptied(list);
		await(() -> rows(list) == 5);
	}

	@Test
	public void badRangesAreRefusedWithoutAQuery() {
		a = Robolectric.buildActivity(Query_AgentActivity.class).setup().get();
		// Each pair is (from, to) in days ago: the start after the end, an end of tomorrow (-1),
		// and a 91-day span one past the 90-day limit.
		int[][] ranges = { { 5, 6 }, { 0, -1 }, { 91, 0 } };
		String[] refusals = { "开始日期不能大于结束日期", "查询日期不能大于今天", "查询区间不能大于90天" };
		for (int i = 0; i < ranges.length; i++) {
			range(ranges[i][0], ranges[i][1]);
			a.findViewById(R.id.tv_search).performClick();
			assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
		}
		// A 31-day span passes the search's 90-day limit but fails the detail's 30-day one.
		range(31, 0);
		a.findViewById(R.id.tv_xq).performClick();
		assertEquals("查询区间不能大于30天", ShadowToast.getTextOfLatestToast());
		// No detail screen was started and the list has no rows, so every refusal came before a
		// request.
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals(0, rows((ListView) a.findViewById(R.id.listView)));
	}
}
