/*
 * Checks the withdrawal record screen: a search reads the two date fields and the chosen state tab
 * and lists what falls inside the range. It refuses a range over 90 days with a toast. A state tab
 * takes effect only on the next search click, which is why each tab click is followed by one. The
 * second test searches twice and lays the list out while the second search has emptied it.
 */
package com.braredex.parntermanager.business;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.braredex.parntermanager.R;
import com.braredex.parntermanager.ui.activity.Withdrawal_recordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Withdrawals of a checked date range, by state. */
public class WithdrawalsTest extends BusinessTest {
	@Test
	public void listsByRangeAndState() {
		Withdrawal_recordActivity a = Robolectric.buildActivity(Withdrawal_recordActivity.class).setup().get();
		ListView list = a.findViewById(R.id.listView);
		setText(a, R.id.tv_starTime, daysAgo(30));
		setText(a, R.id.tv_endTime, daysAgo(0));
		a.findViewById(R.id.tv_search).performClick();
		await(() -> rows(list) == 4); // those of 40 and 95 days ago are outside
		a.findViewById(R.id.tv_shipments).performClick(); // failed
		a.findViewById(R.id.tv_search).performClick();
		await(() -> rows(list) == 1);
		// Joins the state and amount of the one failed withdrawal.
		assertEquals("提现失败 ¥80.00", text(row(list, 0), R.id.tv_state) + " " + text(row(list, 0), R.id.tv_money));
		a.findViewById(R.id.tv_fulfill).performClick();
		a.findViewById(R.id.tv_search).performClick();
		// The other three withdrawals in range are completed, which together with the failed one
		// makes the four.
		await(() -> rows(list) == 3);

		// A 100-day span is refused before any request, so the toast is there without waiting.
		setText(a, R.id.tv_starTime, daysAgo(100));
		a.findViewById(R.id.tv_search).performClick();
		assertEquals("查询区间不能大于90天", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchAgainKeepsTheListConsistent() {
		Withdrawal_recordActivity a = Robolectric.buildActivity(Withdrawal_recordActivity.class).setup().get();
		ListView list = a.findViewById(R.id.listView);
		setText(a, R.id.tv_starTime, daysAgo(30));
		setText(a, R.id.tv_endTime, daysAgo(0));
		a.findViewById(R.id.tv_search).performClick();
		await(() -> rows(list) == 4);
		a.findViewById(R.id.tv_search).performClick();
		layOutWhenEmptied(list);
		await(() -> rows(list) == 4);
	}
}
