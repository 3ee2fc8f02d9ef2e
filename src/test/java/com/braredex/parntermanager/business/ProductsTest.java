/*
 * Checks the product list against the test server: the first page shows six products, and a footer
 * pull adds the rest. A keyword search narrows the list, and a row opens SpActivity with the
 * product's name and price. The second test checks that loading more keeps the scroll position. It
 * also checks that a search and a header pull, which both clear the list before their replies,
 * leave it laid out and refilled.
 */
package com.braredex.parntermanager.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.braredex.parntermanager.R;
import com.braredex.parntermanager.ui.activity.My_commodityActivity;
import com.braredex.parntermanager.ui.activity.SpActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** My products, six a page, searched by keyword; a row opens the product. */
public class ProductsTest extends BusinessTest {
	@Test
	public void pagesSearchesAndOpensProduct() {
		My_commodityActivity a = Robolectric.buildActivity(My_commodityActivity.class).setup().get();
		ListView list = a.findViewById(R.id.listView);
		await(() -> rows(list) == 6);
		a.onFooterRefresh(a.findViewById(R.id.pullToRefreshView));
		// The second page holds only two products, so the list ends at 8 rows.
		afterPull(list, 8);

		setText(a, R.id.editText1, "葡萄");
		a.findViewById(R.id.tv_search).performClick();
		await(() -> rows(list) == 1);
		row(list, 0).performClick();
		SpActivity sp = next(a, SpActivity.class);
		await(() -> text(sp, R.id.tv_body_name).equals("阳光玫瑰葡萄"));
		assertEquals("￥49.90", text(sp, R.id.price));
	}

	@Test
	public void moreKeepsThePlaceAndSearchOrPullKeepTheListConsistent() {
		My_commodityActivity a = Robolectric.buildActivity(My_commodityActivity.class).setup().get();
		ListView list = a.findViewById(R.id.listView);
		await(() -> rows(list) == 6);
		// Scrolling to the sixth row first lets the test see whether appending the next page jumps
		// the list back to the top.
		list.setSelection(5);
		a.onFooterRefresh(a.findViewById(R.id.pullToRefreshView));
		afterPull(list, 8);
		// A short idle lets the list settle after the append, before its first visible position is
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(list.getFirstVisiblePosition() > 0);

		setText(a, R.id.editText1, "葡萄");
		a.findViewById(R.id.tv_search).performClick();
		// The search clears the old rows before its reply arrives; the list is laid out in that
		// empty state and must then refill to the one match.
		layOutWhenEmptied(list);
		await(() -> rows(list) == 1);
		a.onHeaderRefresh(a.findViewById(R.id.pullToRefreshView));
		layOutWhenEmptied(list);
		await(() -> rows(list) == 1);
	}
}
