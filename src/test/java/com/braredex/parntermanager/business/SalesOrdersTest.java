/*
 * Covers the sales-order query: the right title button switches the screen to
 * BusinessOrdersSearchFragment. Its state tabs reload the list five orders a page, and a row opens
 * the order detail without actions. The fragment is looked up in R.id.content because the pull
 * callbacks belong to it, not to the activity. The second test logs in as a partner whose unpaid
 * tab comes back empty, then leaves while that reply and a header pull are still pending.
 */
package com.braredex.parntermanager.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.braredex.parntermanager.R;
import com.braredex.parntermanager.ui.activity.Sales_Order_Status_EnquiryActivity;
import com.braredex.parntermanager.ui.activity.Sales_Order_Status_Enquiry_itemActivity;
import com.braredex.parntermanager.ui.activity.myordersearch.BusinessOrdersSearchFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The sales orders by state, five a page; a row opens the order read-only. */
public class SalesOrdersTest extends BusinessTest {
	@Test
	public void ordersByStatePagedAndOpened() {
		Sales_Order_Status_EnquiryActivity a = Robolectric.buildActivity(Sales_Order_Status_EnquiryActivity.class).setup().get();
		a.findViewById(R.id.title_text_right).performClick(); // 销售订单
		// The fragment comes in by a transaction, so its tab views exist only once that has run.
		await(() -> a.findViewById(R.id.tv_no_payment) != null);
		ListView list = a.findViewById(R.id.listView);
		await(() -> rows(list) == 3);
		assertEquals("待付款", text(row(list, 0), R.id.tv_dispose));
		a.findViewById(R.id.tv_noshipments).performClick();
		await(() -> rows(list) == 5);
		((BusinessOrdersSearchFragment) a.getSupportFragmentManager().findFragmentById(R.id.content))
				.onFooterRefresh(a.findViewById(R.id.pullToRefreshView));
		// Seven orders await shipping, so the second page adds two.
		afterPull(list, 7);
		a.findViewById(R.id.tv_complete).performClick();
		await(() -> rows(list) == 2);

		row(list, 1).performClick();
		Sales_Order_Status_Enquiry_itemActivity item = next(a, Sales_Order_Status_Enquiry_itemActivity.class);
		await(() -> text(item, R.id.tv_state).equals("已完成"));
		assertEquals("销售订单明细", text(item, R.id.title_text));
		// The action bar is gone in the read-only detail.
		assertEquals(View.GONE, item.findViewById(R.id.linearLayout1).getVisibility());
		ListView items = item.findViewById(R.id.listView);
		// The last item row of a completed order shows its settlement time.
		assertTrue(text(row(items, rows(items) - 1), R.id.tv_Clearing_time).startsWith("结算时间："));
	}

	/** 880002 has no unpaid orders: the tab empties the list at once; leaving before its reply and a pull is safe. */
	@Test
	public void aTabEmptiesTheListAndLeavingBeforeItsReplyOrPullIsSafe() {
		// Logging in again replaces the 880001 session that the base class set up.
		logIn("880002", "654321");
		Sales_Order_Status_EnquiryActivity a = Robolectric.buildActivity(Sales_Order_Status_EnquiryActivity.class).setup().get();
		a.findViewById(R.id.title_text_right).performClick();
		await(() -> a.findViewById(R.id.tv_no_payment) != null);
		ListView list = a.findViewById(R.id.listView);
		a.findViewById(R.id.tv_noshipments).performClick();
		await(() -> rows(list) == 1);
		a.findViewById(R.id.tv_no_payment).performClick();
		list.layout(0, 1, list.getWidth(), list.getHeight() + 1); // moved, as by the pull header
		// The loading dialog opened by the tab click is kept, so the test can wait for it to close
		// after leaving.
		Dialog loading = ShadowDialog.getLatestDialog();
		((BusinessOrdersSearchFragment) a.getSupportFragmentManager().findFragmentById(R.id.content))
				.onHeaderRefresh(a.findViewById(R.id.pullToRefreshView));
		// The left title button leaves the fragment while the tab's request and the pull are still
		// outstanding.
		a.findViewById(R.id.title_text_left).performClick();
		a.getSupportFragmentManager().executePendingTransactions();
		await(() -> !loading.isShowing());
		// Running out the pull's 2 s delay after leaving lets any late callback fire against the
		// detached fragment; the test passes only if nothing throws.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}
}
