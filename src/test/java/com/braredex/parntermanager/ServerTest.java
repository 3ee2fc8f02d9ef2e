package com.braredex.parntermanager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import com.braredex.parntermanager.data.AppSharePreference;
import com.braredex.parntermanager.http.RequestControl;
import com.braredex.parntermanager.ui.activity.me.LoginActivity;

import backend.BackendStub;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.talmerio.mycommons.android.util.McToastUtil;

import java.util.function.BooleanSupplier;

/**
 * Base of the tests that run the app against the backend stand-in: one stand-in per test class on
 * a free loopback port, the app's server setting pointed at it before the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
	protected static BackendStub server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = BackendStub.start();
		System.setProperty(RequestControl.SERVER_PROPERTY, server.url());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** The app has started (appInit() is under way): waits for its udid and rsakey. */
	@Before
	public void appStarted() {
		McToastUtil.init();
		await(() -> !AppSharePreference.getDefaultSharedPreferences().getString("rsakey", "").isEmpty());
	}

	/**
	 * Logs in through the real LoginActivity (partner id, password) and waits until the login and
	 * the store's name and business id are stored. Returns the login screen.
	 */
	protected static LoginActivity logIn(String id, String pwd) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		SharedPreferences ids = login.getSharedPreferences("id", Context.MODE_PRIVATE);
		ids.edit().remove("business_id").commit();
		((EditText) login.findViewById(R.id.edtTxt_username)).setText(id);
		((EditText) login.findViewById(R.id.edtTxt_pwd)).setText(pwd);
		login.findViewById(R.id.btn_sure).performClick();
		await(() -> ids.contains("business_id"));
		return login;
	}

	/**
	 * Runs the action with the app's server setting pointed at a closed loopback port, so each
	 * request it sends fails as on a lost network; the action waits for what the failure shows.
	 */
	protected static void serverDown(Runnable action) {
		System.setProperty(RequestControl.SERVER_PROPERTY, "http://127.0.0.1:1/");
		try {
			action.run();
		} finally {
			System.setProperty(RequestControl.SERVER_PROPERTY, server.url());
		}
	}

	/** Runs the main looper until the condition holds (replies arrive on other threads). */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
