package com.braredex.parntermanager.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.braredex.parntermanager.R;
import com.braredex.parntermanager.ui.activity.Sales_Order_Status_EnquiryActivity;
import com.braredex.parntermanager.ui.activity.Sales_Order_Status_Enquiry_itemActivity;
import com.braredex.parntermanager.ui.activity.myordersearch.BusinessOrdersSearchFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 19: the sales orders by state, five a page; a row opens the order read-only. */
public class SalesOrdersTest extends BusinessTest {
	@Test
	public void ordersByStatePagedAndOpened() {
		Sales_Order_Status_EnquiryActivity a = Robolectric.buildActivity(Sales_Order_Status_EnquiryActivity.class).setup().get();
		a.findViewById(R.id.title_text_right).performClick(); // 销售订单
		await(() -> a.findViewById(R.id.tv_no_payment) != null);
		ListView list = a.findViewById(R.id.listView);
		await(() -> rows(list) == 3);
		assertEquals("待付款", text(row(list, 0), R.id.tv_dispose));
		a.findViewById(R.id.tv_noshipments).performClick();
		await(() -> rows(list) == 5);
		((BusinessOrdersSearchFragment) a.getSupportFragmentManager().findFragmentById(R.id.content))
				.onFooterRefresh(a.findViewById(R.id.pullToRefreshView));
		afterPull(list, 7);
		a.findViewById(R.id.tv_complete).performClick();
		await(() -> rows(list) == 2);

		row(list, 1).performClick();
		Sales_Order_Status_Enquiry_itemActivity item = next(a, Sales_Order_Status_Enquiry_itemActivity.class);
		await(() -> text(item, R.id.tv_state).equals("已完成"));
		assertEquals("销售订单明细", text(item, R.id.title_text));
		assertEquals(View.GONE, item.findViewById(R.id.linearLayout1).getVisibility());
		ListView items = item.findViewById(R.id.listView);
		assertTrue(text(row(items, rows(items) - 1), R.id.tv_Clearing_time).startsWith("结算时间："));
	}
}
