/*
 * Checks MeActivity, which loads the logged-in store's profile from the server after setup. It
 * fills the profile rows, shows the bank account popup, and passes phone and id to the password
 * screen. It also opens products and logs out, clearing the stored login. Rows that need the
 * loaded store do nothing while it is missing, and an unknown stored id shows the server's error
 * text as a toast.
 */
package com.braredex.parntermanager.ui.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.braredex.parntermanager.R;
import com.braredex.parntermanager.ServerTest;
import com.braredex.parntermanager.preferences.UserInfoPreference;
import com.braredex.parntermanager.ui.activity.My_commodityActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MeActivityTest extends ServerTest {

	/**
	 * Reads a TextView's text by id under any root, so it serves both the activity's decor view
	 * and the popup's content view.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void storeProfilePopupChangePasswordProductsLogout() {
		logIn("880002", "654321");
		MeActivity me = Robolectric.buildActivity(MeActivity.class).setup().get();
		View root = me.getWindow().getDecorView();
		// The profile arrives asynchronously; the store name being filled in shows the reply has
		// been applied.
		await(() -> !text(root, R.id.tv_namedp).isEmpty());
		assertEquals("老街书屋 880002 B880002 企业 陈刚 13900139002 021-55550002 上海",
				String.join(" ", text(root, R.id.tv_namedp), text(root, R.id.tv_id), text(root, R.id.tv_business_id),
						text(root, R.id.tv_scale), text(root, R.id.tv_body_name), text(root, R.id.tv_phone),
						text(root, R.id.tv_Plane), text(root, R.id.tv_site)));

		me.findViewById(R.id.rl_account_type).performClick();
		// The popup is not reachable from the activity's views, so the application shadow's latest
		// popup window is used.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View account = popup.getContentView();
		assertEquals("建设银行 老街书屋有限公司 6217000010002233", String.join(" ", text(account, R.id.tv_bank_name),
				text(account, R.id.tv_body_name), text(account, R.id.tv_bank_id)));
		// Clicking the popup's outer layout dismisses it.
		account.findViewById(R.id.ll_all1).performClick();
		assertFalse(popup.isShowing());

		// The password row passes the loaded store's phone and id to ResetPwdActivity.
		me.findViewById(R.id.rl_alter).performClick();
		Intent reset = shadowOf(me).getNextStartedActivity();
		assertEquals(ResetPwdActivity.class.getName(), reset.getComponent().getClassName());
		assertEquals("13900139002", reset.getStringExtra("telephone"));
		assertEquals("880002", reset.getStringExtra("id"));
		me.findViewById(R.id.rl_merchandise_news).performClick();
		assertEquals(My_commodityActivity.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());

		// Logout clears the id and userinfo preferences and opens login.
		me.findViewById(R.id.tv_back).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
		assertFalse(me.getSharedPreferences("id", Context.MODE_PRIVATE).contains("id"));
		assertEquals("", UserInfoPreference.getInstance().getUserInfo(me, "userinfo")); // no checkLogin at the next launch
		assertTrue(me.isFinishing()); // back on the login screen does not show the old store
	}

	@Test
	public void rowsThatNeedTheStoreWaitForIt() {
		logIn("880001", "123456");
		// Starts left by the login are cleared, so the null check below only sees starts from the
		// rows.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		serverDown(() -> {
			MeActivity me = Robolectric.buildActivity(MeActivity.class).setup().get();
			// The progress dialog closes once the failed load returns, so the clicks below happen
			// with no store loaded.
			await(() -> !me.progDialog.getDialog().isShowing());
			me.findViewById(R.id.rl_account_type).performClick();
			me.findViewById(R.id.rl_alter).performClick();
			// With no store, the password row starts no activity.
			assertNull(shadowOf(me).getNextStartedActivity());
		});
	}

	@Test
	public void unknownStoreShowsTheServersError() {
		// An id the server doesn't know is written straight to the preferences, with no login, so
		// the load request gets the server's error.
		RuntimeEnvironment.getApplication().getSharedPreferences("id", Context.MODE_PRIVATE).edit().putString("id", "999999").commit();
		Robolectric.buildActivity(MeActivity.class).setup();
		await(() -> "店铺不存在".equals(ShadowToast.getTextOfLatestToast()));
	}
}
