/*
 * Checks view injection. TitleModule fills its title views from an activity's content, and
 * InjectHelper.init fills a plain object's annotated field from an inflated view. When the layout
 * lacks the views TitleModule needs, its constructor throws IllegalStateException.
 */
package com.braredex.parntermanager.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.braredex.parntermanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.talmerio.mycommons.android.annotation.ViewInject;
import org.talmerio.mycommons.android.annotation.helper.InjectHelper;

/** InjectHelper fills @ViewInject fields (by value or id) from an Activity or a View. */
@RunWith(RobolectricTestRunner.class)
public class InjectHelperTest {
	/**
	 * The annotated id names a view that dialog_normal contains, so injection finds it.
	 */
	static class Holder {
		@ViewInject(id = R.id.tv_dialog_message) TextView message;
	}

	@Test
	public void fillsFromActivityAndView() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setContentView(R.layout.titlebar_normal);
		TitleModule title = new TitleModule(activity, "我的");
		assertEquals("我的", title.title_text.getText().toString());
		// The left title button finishes the activity.
		title.btn_left.performClick();
		assertTrue(activity.isFinishing());

		Holder holder = new Holder();
		View view = View.inflate(activity, R.layout.dialog_normal, null);
		InjectHelper.init(holder, view);
		assertEquals(view.findViewById(R.id.tv_dialog_message), holder.message);
	}

	@Test
	public void missingViewThrows() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// This layout has no title bar views, so building TitleModule on it fails.
		activity.setContentView(R.layout.dialog_contentl);
		assertThrows(IllegalStateException.class, () -> new TitleModule(activity, "x"));
	}
}
