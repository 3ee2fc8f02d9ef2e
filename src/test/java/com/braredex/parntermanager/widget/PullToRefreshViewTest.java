/*
 * Drives PullToRefreshView with touch drags over a three-row list and counts the header and footer
 * listener calls. The view is built in code, so onFinishInflate is called by hand once the list is
 * added. drag sends a down, ten evenly spaced moves and an up, then idles the main looper so
 * posted work settles before the labels are read.
 */
package com.braredex.parntermanager.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.braredex.parntermanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshViewTest {
	private PullToRefreshView view;
	/**
	 * Count how often each refresh listener fires.
	 */
	private int headers, footers;

	@Test
	public void pullDownAtTopRefreshesHeaderAndUpAtBottomTheFooter() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		view = new PullToRefreshView(activity, null);
		ListView list = new ListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "a", "b", "c" }));
		// -1 for width and height is MATCH_PARENT.
		view.addView(list, new PullToRefreshView.LayoutParams(-1, -1));
		view.onFinishInflate(); // as the inflater does once the layout's child is in
		activity.setContentView(view);
		view.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView v) {
				headers++;
			}
		});
		view.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView v) {
				footers++;
			}
		});
		shadowOf(Looper.getMainLooper()).idle();

		// A 400 px pull down with the list at its top fires the header listener once.
		drag(100, 500);
		assertEquals(1, headers);
		assertEquals(0, footers);
		assertEquals("正在刷新…", text(R.id.pull_to_refresh_text));
		drag(100, 500); // no second refresh while one is shown
		assertEquals(1, headers);
		// Completing the refresh restores the header's idle label.
		view.onHeaderRefreshComplete();
		assertEquals("下拉刷新", text(R.id.pull_to_refresh_text));

		// Only 50 px.
		drag(100, 150); // too short: nothing
		// A 400 px drag upward.
		drag(500, 100); // the three rows all show: the list is at its bottom too
		assertEquals(1, headers);
		assertEquals(1, footers);
		assertEquals("正在加载…", text(R.id.pull_to_load_text));
		view.onFooterRefreshComplete();
		assertEquals("上拉加载更多", text(R.id.pull_to_load_text));
	}

	private void drag(int fromY, int toY) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			// Move i lies at fromY + (toY-fromY)*i/10, so a drag from 100 to 500 passes 140, 180,
			// … up to 500.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50,
					fromY + (toY - fromY) * i / 10, 0));
		}
		// The up comes 200 ms after the down, at the target position.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, toY, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
