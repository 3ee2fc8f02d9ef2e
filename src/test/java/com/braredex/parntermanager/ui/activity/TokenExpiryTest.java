/*
 * Checks how the whole app handles an expired token while it is marked running. A userInfo call
 * against expired sessions starts DialogActivity and clears the stored login. OK on the prompt
 * opens login and finishes it. Cancel opens main with the login extra, and main's title button
 * then leads to login.
 */
package com.braredex.parntermanager.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.braredex.parntermanager.AppApplication;
import com.braredex.parntermanager.R;
import com.braredex.parntermanager.ServerTest;
import com.braredex.parntermanager.preferences.UserInfoPreference;
import com.braredex.parntermanager.ui.activity.me.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** An expired token brings up DialogActivity; OK logs in again, cancel goes to main. */
public class TokenExpiryTest extends ServerTest {

	@After
	public void notRunning() {
		// isRunning is a static that the test sets; clearing it after each test keeps later
		// launches in other tests off the running path.
		AppApplication.isRunning = false;
	}

	@Test
	public void expiredTokenAsksToLogInAgain() {
		logIn("880001", "123456");
		Application app = RuntimeEnvironment.getApplication();
		// Drains every start queued by the login, so the prompt is the first intent found
		// afterwards.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		// isRunning is set so that the expired token raises the prompt as it would in a running
		// app.
		AppApplication.isRunning = true;
		server.expireSessions();
		// userInfo replies asynchronously, so the await polls until the prompt has been started.
		AppApplication.getInstance().userInfo();
		await(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent prompt = shadowOf(app).getNextStartedActivity();
		assertEquals(DialogActivity.class.getName(), prompt.getComponent().getClassName());
		assertEquals("", UserInfoPreference.getInstance().getUserInfo(app, "userinfo")); // main's onResume checks it no more

		DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, prompt).setup().get();
		dialog.findViewById(R.id.btn_dialog_ok).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
		assertTrue(dialog.isFinishing());

		// A second DialogActivity is built from the same intent, so the cancel button is tested
		// apart from the OK one.
		dialog = Robolectric.buildActivity(DialogActivity.class, prompt).setup().get();
		dialog.findViewById(R.id.btn_dialog_cancel).performClick();
		Intent main = shadowOf(dialog).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("login", main.getStringExtra("login"));
		MainActivity loggedOut = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		loggedOut.findViewById(R.id.title_btn_right).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());
		// Logging in again at the end shows that the dropped login can be restored.
		logIn("880001", "123456");
	}
}
