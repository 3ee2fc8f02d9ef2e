package com.braredex.parntermanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;

import com.braredex.parntermanager.data.AppSharePreference;
import com.braredex.parntermanager.ui.activity.DialogActivity;

import org.junit.Test;

public class AppApplicationTest extends ServerTest {

	@Test
	public void appInitStoresTheServersKeyAndUdid() {
		SharedPreferences sp = AppSharePreference.getDefaultSharedPreferences();
		sp.edit().clear().commit();
		AppApplication.getInstance().appInit();
		await(() -> sp.contains("rsakey"));
		assertEquals(server.publicKeyBase64(), sp.getString("rsakey", ""));
		assertEquals(32, sp.getString("udid", "").length());
	}

	@Test
	public void userInfoWithAnExpiredTokenAsksToLogInAgain() {
		logIn("880001", "123456");
		server.expireSessions();
		AppApplication.isRunning = true; // the main screen is up
		AppApplication app = AppApplication.getInstance();
		shadowOf(app).clearNextStartedActivities(); // the login's main screen
		app.userInfo();
		await(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(DialogActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
