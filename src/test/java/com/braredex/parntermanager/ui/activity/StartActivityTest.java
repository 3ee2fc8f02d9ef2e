/*
 * Drives StartActivity under Robolectric and checks where its splash leads. It opens the guide on
 * first run or after a stored version change, and otherwise opens main after the splash delay,
 * with any stored login checked against the test server. The launch helper clears earlier starts,
 * builds the activity, and steps the main looper in 200 ms slices until a next activity appears,
 * so launches that reach the server wait for its reply. The server and the stored preferences come
 * from ServerTest, so a login from logIn carries into later launches in the same test.
 */
package com.braredex.parntermanager.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.braredex.parntermanager.AppApplication;
import com.braredex.parntermanager.R;
import com.braredex.parntermanager.ServerTest;
import com.braredex.parntermanager.preferences.UserInfoPreference;
import com.braredex.parntermanager.ui.activity.me.LoginActivity;
import com.google.gson.JsonObject;

import backend.BackendStub;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class StartActivityTest extends ServerTest {

	/** Launches StartActivity and runs its splash until it opens the next screen. */
	private static Intent launch() {
		// Starts left by an earlier launch or login in this test would otherwise be read as this
		// launch's result, so the start queue is emptied first.
		shadowOf(AppApplication.getInstance()).clearNextStartedActivities();
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		await(() -> {
			// Each poll advances the clock by 200 ms, so the splash delay passes in about ten
			// polls, and server replies posted in between get handled.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return shadowOf(start).peekNextStartedActivity() != null;
		});
		// Handing off to the next screen must also finish the splash.
		assertTrue(start.isFinishing());
		return shadowOf(start).getNextStartedActivity();
	}

	@Test
	public void firstLaunchAndNewVersionGuideElseMainAfterSplash() {
		// On a fresh install the guide is started during setup, with no looper time passed.
		StartActivity first = Robolectric.buildActivity(StartActivity.class).setup().get();
		assertEquals(GuideActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

		ShadowChoreographer.setPaused(true); // the logo animation does not move the clock on
		StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
		// 1900 ms is not enough and 100 ms more is, so the splash delay lies in (1900, 2000] ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(shadowOf(again).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

		// Writing an older version name into the preferences StartActivity reads makes the next
		// launch count as an update.
		again.getSharedPreferences("count", 0).edit().putString("version", "0.9").commit(); // a new version
		StartActivity updated = Robolectric.buildActivity(StartActivity.class).setup().get();
		assertEquals(GuideActivity.class.getName(), shadowOf(updated).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void storedLoginIsCheckedAndAnExpiredOneDropped() {
		// A first launch uses up the first-run guide, so the launches after it go to main.
		launch();
		logIn("880001", "123456");
		Intent main = launch();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// With a stored login, the splash hands main the checkLogin extra.
		assertEquals("checkLogin", main.getStringExtra("checkLogin"));

		server.expireSessions();
		// isRunning is cleared so this launch runs as a cold start; TokenExpiryTest sets it to
		// reach the DialogActivity prompt.
		AppApplication.isRunning = false;
		main = launch();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("login", main.getStringExtra("login"));
		// The expired session is dropped: the stored userinfo reads back empty, and main, started
		// with the login extra, sends its title button to LoginActivity.
		assertEquals("", UserInfoPreference.getInstance().getUserInfo(AppApplication.getInstance(), "userinfo"));
		MainActivity loggedOut = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		loggedOut.findViewById(R.id.title_btn_right).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void uncheckedSessionGoesOnAndAnInvalidOneIsDropped() throws Exception {
		launch();
		logIn("880001", "123456");
		// serverDown makes the server unreachable; the splash still opens main and shows the
		// network-error toast, so a failed check does not block the launch.
		serverDown(() -> assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName()));
		assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
		try {
			// A server-side failure of checkLogin also lets main open.
			server.register("user/checkLogin", req -> {
				throw new BackendStub.Fail("系统繁忙");
			});
			assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
			// The flag is DES-encrypted with the request's token; a flag of 0 marks the session
			// invalid, so the stored login is cleared and main gets the login extra.
			server.register("user/checkLogin", req -> {
				JsonObject out = new JsonObject();
				out.addProperty("flag", server.desEncrypt(server.token(req), "0"));
				return out;
			});
			Intent main = launch();
			assertEquals("login", main.getStringExtra("login"));
			assertEquals("", UserInfoPreference.getInstance().getUserInfo(AppApplication.getInstance(), "userinfo"));
		} finally {
			// Doing this in finally drops the checkLogin handlers registered above even when an
			// assertion fails, so later tests see the default replies.
			stopServer(); // a new stand-in with its own calls
			startServer();
		}
	}
}
