/*
 * Exercises LoginActivity against the test server. A correct password stores the account's id,
 * name and business id along with the userinfo object, then opens main. An empty id is refused
 * with a toast. Wrong passwords count down until the server locks the account. The type helper
 * builds a fresh activity for each attempt, so the remaining-attempts count is kept by the server,
 * not by the screen.
 */
package com.braredex.parntermanager.ui.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.braredex.parntermanager.R;
import com.braredex.parntermanager.ServerTest;
import com.braredex.parntermanager.preferences.UserInfoPreference;
import com.braredex.parntermanager.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends ServerTest {

	/**
	 * Builds a new LoginActivity, fills both fields and presses confirm; any request finishes
	 * asynchronously, so callers await its outcome.
	 */
	private LoginActivity type(String id, String pwd) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edtTxt_username)).setText(id);
		((EditText) login.findViewById(R.id.edtTxt_pwd)).setText(pwd);
		login.findViewById(R.id.btn_sure).performClick();
		return login;
	}

	@Test
	public void rightPasswordStoresTheLoginAndOpensMain() {
		LoginActivity login = logIn("880001", "123456");
		SharedPreferences ids = login.getSharedPreferences("id", Context.MODE_PRIVATE);
		assertEquals("880001", ids.getString("id", ""));
		assertEquals("鲜果时光", ids.getString("name", ""));
		assertEquals("B880001", ids.getString("business_id", ""));
		assertEquals("880001", UserInfoPreference.getInstance().getUserInfoObj(login, "userinfo").account);
		assertEquals(MainActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void emptyIdWrongPasswordAndLock() {
		// The empty-id toast is read without waiting, so this check happens before any request.
		type("", "123456");
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.username_empty),
				ShadowToast.getTextOfLatestToast());

		// Four wrong passwords leave 4, 3, 2 and then 1 tries, and the confirm button is enabled
		// again after each reply.
		for (int left = 4; left >= 1; left--) {
			LoginActivity login = type("880002", "000000");
			final int n = left;
			await(() -> ("密码错误，还可尝试" + n + "次").equals(ShadowToast.getTextOfLatestToast()));
			assertTrue(login.findViewById(R.id.btn_sure).isEnabled());
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// The fifth wrong password locks the account and shows a dialog instead of a toast.
		type("880002", "000000");
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog lock = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您的账号被锁定", shadowOf(lock).getTitle());
		// locked: the right password is refused too, nothing is stored
		ShadowAlertDialog.reset();
		// Because the last dialog was reset, the await below can only pass on a dialog raised by
		// this attempt with the right password.
		type("880002", "654321");
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Nothing was stored: the id preference is still absent.
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("id", Context.MODE_PRIVATE).contains("id"));
	}
}
