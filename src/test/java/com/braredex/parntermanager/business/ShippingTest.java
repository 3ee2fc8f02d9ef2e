/*
 * Tests the to-ship screen: waiting orders are listed five a page, and payment-method tabs filter
 * them. Shipping an order from its detail removes it once the list screen resumes. The first test
 * keeps the controller so it can take the list screen through pause to resume after the detail
 * finishes, which is when the test expects the reload. The other tests check that the list
 * survives being emptied by a tab or a header pull, and that a failed detail load closes its
 * dialog.
 */
package com.braredex.parntermanager.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.braredex.parntermanager.R;
import com.braredex.parntermanager.ui.activity.Sales_Order_Status_Enquiry_itemActivity;
import com.braredex.parntermanager.ui.activity.ShippedActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Paid orders by payment method; a shipped order leaves the list. */
public class ShippingTest extends BusinessTest {
	@Test
	public void shipAnOrderAndItLeavesTheList() {
		ActivityController<ShippedActivity> c = Robolectric.buildActivity(ShippedActivity.class).setup();
		ShippedActivity a = c.get();
		ListView list = a.findViewById(R.id.listView);
		await(() -> rows(list) == 5); // seven waiting, five a page
		a.findViewById(R.id.tv_COD).performClick();
		// Two of the seven waiting orders are cash on delivery.
		await(() -> rows(list) == 2);
		assertTrue(a.findViewById(R.id.tv_COD).isSelected());
		assertFalse(a.findViewById(R.id.tv_all).isSelected());
		row(list, 0).performClick();

		Sales_Order_Status_Enquiry_itemActivity item = next(a, Sales_Order_Status_Enquiry_itemActivity.class);
		await(() -> text(item, R.id.tv_state).equals("待发货"));
		assertEquals("货到付款", text(item, R.id.tv_pay_way));
		item.findViewById(R.id.tv_sure).performClick(); // 确认发货
		await(item::isFinishing);
		assertEquals("发货成功", ShadowToast.getTextOfLatestToast());

		// Walking the controller through stop and restart, as returning from the detail would,
		// triggers the reload that drops the shipped order and leaves one of the two.
		c.pause().stop().restart().start().resume();
		await(() -> rows(list) == 1);
	}

	@Test
	public void tabAndPullEmptyTheListWithoutBreakingIt() {
		ShippedActivity a = Robolectric.buildActivity(ShippedActivity.class).setup().get();
		ListView list = a.findViewById(R.id.listView);
		await(() -> rows(list) == 5);
		a.findViewById(R.id.tv_Online_Pay).performClick();
		// The online-pay tab clears the list before its reply; laying it out while empty must not
		// break it, and five rows come back.
		layOutWhenEmptied(list);
		await(() -> rows(list) == 5);
		a.onHeaderRefresh(a.findViewById(R.id.pullToRefreshView));
		layOutWhenEmptied(list);
		await(() -> rows(list) == 5);
	}

	@Test
	public void failedOrderLoadClosesTheDialogAndSaysSo() {
		ShippedActivity a = Robolectric.buildActivity(ShippedActivity.class).setup().get();
		ListView list = a.findViewById(R.id.listView);
		await(() -> rows(list) > 0);
		row(list, 0).performClick();
		serverDown(() -> {
			// The detail is built inside serverDown so that its order request fails; next works
			// here because the row click has already started it.
			next(a, Sales_Order_Status_Enquiry_itemActivity.class);
			await(() -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		});
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
