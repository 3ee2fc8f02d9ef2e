/*
 * Covers the main tab screen and its neighbours against the test server. Logged out, the scan
 * button and the me tab start LoginActivity while the title stays on the home tab, and two back
 * presses close both screens and clear AppApplication.isRunning. Logged in, the scan button opens
 * TakeMonponsCode and the me tab shows the shop information. Further tests make the login check
 * report an invalid session, fake a process list with the app in the background, page the guide to
 * its enter button and click each home entry. next consumes the activity a screen started, so each
 * check must follow exactly one start.
 */
package com.braredex.parntermanager.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.braredex.parntermanager.AppApplication;
import com.braredex.parntermanager.R;
import com.braredex.parntermanager.ServerTest;
import com.braredex.parntermanager.preferences.UserInfoPreference;
import com.braredex.parntermanager.ui.activity.homepage.HomePageActivity;
import com.braredex.parntermanager.ui.activity.me.LoginActivity;
import com.braredex.parntermanager.ui.activity.monpons.TakeMonponsCode;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** The main screen, the guide that leads to it and the home tab's entries. */
public class MainScreensTest extends ServerTest {

	private static String next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	private static String title(MainActivity main) {
		return ((TextView) main.findViewById(R.id.title_text)).getText().toString();
	}

	@Test
	public void loggedOutScanAndMeOpenLoginBackTwiceQuits() {
		// HomePageActivity is built first so the test can check that the second back press
		// finishes it too.
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(AppApplication.isRunning);
		assertEquals("首页", title(main));
		assertTrue(main.findViewById(R.id.btn_homepage).isSelected());
		main.findViewById(R.id.title_btn_right).performClick();
		assertEquals(LoginActivity.class.getName(), next(main));
		main.findViewById(R.id.btn_me).performClick();
		assertEquals(LoginActivity.class.getName(), next(main));
		// The title stays on the home tab, because the me tab does not switch while logged out.
		assertEquals("首页", title(main));
		main.findViewById(R.id.btn_supermarket).performClick();
		// The message tab shows only a toast saying the feature is not open yet.
		assertEquals("消息功能暂未开放！", ShadowToast.getTextOfLatestToast());

		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first back press only warns with the app_exit toast, and the screen stays open.
		assertEquals(main.getString(R.string.app_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing() && home.isFinishing());
		assertFalse(AppApplication.isRunning);
	}

	@Test
	public void loggedInScanAndMeTab() {
		logIn("880001", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.title_btn_right).performClick();
		assertEquals(TakeMonponsCode.class.getName(), next(main));
		main.findViewById(R.id.btn_me).performClick();
		assertEquals("店铺基本信息", title(main));
		assertTrue(main.findViewById(R.id.btn_me).isSelected());
		// The me tab is index 3 in the tab host.
		assertEquals(3, main.getTabHost().getCurrentTab());
	}

	@Test
	public void sessionReportedInvalidIsDroppedAndLoginAskedFor() throws Exception {
		logIn("880001", "123456");
		Application app = RuntimeEnvironment.getApplication();
		// Clearing the activities the login started lets the wait below see only what MainActivity
		// starts.
		shadowOf(app).clearNextStartedActivities();
		try {
			// Overriding user/checkLogin to return flag "0", DES-encrypted under the request's
			// token, makes MainActivity's session check fail.
			server.register("user/checkLogin", req -> {
				JsonObject out = new JsonObject();
				out.addProperty("flag", server.desEncrypt(server.token(req), "0"));
				return out;
			});
			Robolectric.buildActivity(MainActivity.class).setup();
			await(() -> shadowOf(app).peekNextStartedActivity() != null);
			assertEquals(DialogActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
			// The stored user info is cleared to an empty string.
			assertEquals("", UserInfoPreference.getInstance().getUserInfo(app, "userinfo"));
		} finally {
			stopServer(); // a new stand-in with its own calls
			startServer();
		}
	}

	@Test
	public void appBehindAnotherIsInTheBackground() {
		Application app = RuntimeEnvironment.getApplication();
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo own = new ActivityManager.RunningTaskInfo();
		own.topActivity = new ComponentName(app, MainActivity.class); // since 5.0 only the app's own tasks are listed
		shadowOf(am).setTasks(Collections.singletonList(own));
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
		// IMPORTANCE_CACHED marks the app's only process as not in front, which the check must
		// read as being in the background.
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf(am).setProcesses(Collections.singletonList(process));
		assertTrue(AppApplication.getInstance().isApplicationBroughtToBackground());
	}

	@Test
	public void guideLeadsIntoMain() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		View enter = guide.findViewById(R.id.button);
		assertEquals(View.INVISIBLE, enter.getVisibility());
		// The enter button becomes visible only on the third page, index 2.
		guide.viewpager.setCurrentItem(2);
		assertEquals(View.VISIBLE, enter.getVisibility());
		enter.performClick();
		assertEquals(MainActivity.class.getName(), next(guide));
		// Entering starts MainActivity and also finishes the guide.
		assertTrue(guide.isFinishing());
	}

	@Test
	public void homeEntriesOpenTheirScreens() {
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		// Each pair maps an entry's view id to the screen that entry must start.
		Object[][] entries = { { R.id.iv_shipped, ShippedActivity.class },
				{ R.id.iv_FedEx_refund_processor, RefundActivity.class },
				{ R.id.iv_Sales_Order_Status_Enquiry, Sales_Order_Status_EnquiryActivity.class },
				{ R.id.iv_Withdrawal_record, Withdrawal_recordActivity.class },
				{ R.id.iv_finance_query, Query_AgentActivity.class },
				{ R.id.iv_refund_order_query, RefundQueryActivity.class } };
		for (Object[] e : entries) {
			home.findViewById((Integer) e[0]).performClick();
			// next consumes each started intent, so every click is checked against its own screen.
			assertEquals(((Class<?>) e[1]).getName(), next(home));
		}
	}
}
