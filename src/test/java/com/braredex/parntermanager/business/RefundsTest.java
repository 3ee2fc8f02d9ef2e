/*
 * Drives the refund screens against the test server as 880001. From the waiting list, a refund
 * detail either agrees to the refund or refuses it with a memo typed in popActivity. The query
 * screen lists refunds by state tab, and the tab counts checked after answering include the two
 * answers just given. Failure cases bring the server down around one request, then check that the
 * loading dialog is closed and both answer buttons stay enabled.
 */
package com.braredex.parntermanager.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.braredex.parntermanager.R;
import com.braredex.parntermanager.ui.activity.RefundActivity;
import com.braredex.parntermanager.ui.activity.RefundDetailsActivity;
import com.braredex.parntermanager.ui.activity.RefundQueryActivity;
import com.braredex.parntermanager.ui.activity.popActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Answering refunds; the refund query by state. */
public class RefundsTest extends BusinessTest {
	/** The first refund waiting for an answer, opened. */
	private RefundDetailsActivity openWaiting() {
		RefundActivity a = Robolectric.buildActivity(RefundActivity.class).setup().get();
		ListView list = a.findViewById(R.id.listView);
		await(() -> rows(list) > 0);
		row(list, 0).performClick();
		RefundDetailsActivity d = next(a, RefundDetailsActivity.class);
		// Waiting for the detail's state text ensures its request has been answered before any
		// button is pressed.
		await(() -> text(d, R.id.tv_state).equals("受理中"));
		return d;
	}

	@Test
	public void agreeOneRefuseAnotherWithMemo() {
		RefundDetailsActivity d = openWaiting();
		String agreed = text(d, R.id.tv_num);
		d.findViewById(R.id.tv_sure).performClick();
		// Agreeing finishes the detail screen once the server confirms.
		await(d::isFinishing);
		assertEquals("操作成功!", ShadowToast.getTextOfLatestToast());

		d = openWaiting();
		// The agreed refund has left the waiting list, so the first row is now a different refund.
		assertFalse(agreed.equals(text(d, R.id.tv_num)));
		d.findViewById(R.id.tv_refuse).performClick();
		popActivity pop = next(d, popActivity.class);
		// The refusal memo is typed on the pop screen, and tv_next sends it and finishes that
		// screen.
		setText(pop, R.id.et_put, "已超过退货期");
		pop.findViewById(R.id.tv_next).performClick();
		await(pop::isFinishing);
		assertEquals("拒绝退款成功", ShadowToast.getTextOfLatestToast());

		RefundQueryActivity q = Robolectric.buildActivity(RefundQueryActivity.class).setup().get();
		ListView list = q.findViewById(R.id.listView);
		await(() -> rows(list) == 5);
		int[] tabs = { R.id.tv_Accepted, R.id.tv_agree, R.id.tv_refuse };
		int[] counts = { 1, 2, 2 }; // the data has one agreed and one refused
		for (int i = 0; i < tabs.length; i++) {
			q.findViewById(tabs[i]).performClick();
			// The count is copied into an effectively final local so that the lambda can read it.
			int n = counts[i];
			await(() -> rows(list) == n);
		}
	}

	@Test
	public void queryTabsFilterAndOpenDetailsReadOnly() {
		RefundQueryActivity q = Robolectric.buildActivity(RefundQueryActivity.class).setup().get();
		ListView list = q.findViewById(R.id.listView);
		await(() -> rows(list) > 0);
		q.findViewById(R.id.tv_refuse).performClick();
		// The condition checks both that a row exists and what its state label says, so it waits
		// past the previous tab's rows.
		await(() -> rows(list) > 0 && text(row(list, 0), R.id.tv_dispose).equals("退款拒绝"));
		assertTrue(q.findViewById(R.id.tv_refuse).isSelected());
		assertFalse(q.findViewById(R.id.tv_total).isSelected());
		row(list, 0).performClick();
		RefundDetailsActivity d = next(q, RefundDetailsActivity.class);
		await(() -> text(d, R.id.tv_state).equals("退款拒绝"));
		// linearLayout1 is gone for a refused refund, so the detail opens read-only.
		assertEquals(View.GONE, d.findViewById(R.id.linearLayout1).getVisibility());
		ListView items = d.findViewById(R.id.listView);
		// The last item row carries the refund reason.
		assertTrue(text(row(items, rows(items) - 1), R.id.tv_cause_s).startsWith("退款原因："));
	}

	@Test
	public void failedListLoadsCloseTheDialogAndSaySo() {
		RefundActivity a = Robolectric.buildActivity(RefundActivity.class).setup().get();
		await(() -> rows(a.findViewById(R.id.listView)) > 0);
		serverDown(() -> {
			a.onFooterRefresh(a.findViewById(R.id.pullToRefreshView));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			await(() -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		});
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Clearing the toasts stops the first failure's message from satisfying the second wait.
		ShadowToast.reset();
		RefundQueryActivity q = Robolectric.buildActivity(RefundQueryActivity.class).setup().get();
		ListView list = q.findViewById(R.id.listView);
		await(() -> rows(list) > 0);
		serverDown(() -> {
			q.findViewById(R.id.tv_agree).performClick();
			await(() -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		});
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Laying the list out after a failed tab load checks that its empty state stays usable.
		layOutWhenEmptied(list); // the tab emptied it
	}

	@Test
	public void failedConfirmLeavesBothButtonsUsable() {
		// The intent carries the extras a list row would pass, here for a refund the server
		// already shows as successful.
		Intent agreedElsewhere = new Intent(RuntimeEnvironment.getApplication(), RefundDetailsActivity.class)
				.putExtra("returnId", "TH0004").putExtra("orderId", "2024050014").putExtra("type", "V");
		RefundDetailsActivity d = Robolectric.buildActivity(RefundDetailsActivity.class, agreedElsewhere).setup().get();
		await(() -> text(d, R.id.tv_state).equals("退款成功"));
		d.findViewById(R.id.tv_sure).performClick();
		// Confirming a refund that is already handled is refused with a toast, and both buttons
		// must be enabled again afterwards.
		await(() -> "该退款已处理".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(d.findViewById(R.id.tv_sure).isEnabled() && d.findViewById(R.id.tv_refuse).isEnabled());
		serverDown(() -> {
			d.findViewById(R.id.tv_sure).performClick();
			await(() -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		});
		// A network failure must also re-enable both buttons, so the refund can still be confirmed
		// or refused.
		assertTrue(d.findViewById(R.id.tv_sure).isEnabled() && d.findViewById(R.id.tv_refuse).isEnabled());
	}
}
