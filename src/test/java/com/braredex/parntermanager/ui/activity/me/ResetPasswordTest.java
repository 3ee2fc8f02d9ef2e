/*
 * Walks the forgotten-password flow. Login with an id opens ResetPwdActivity with that account's
 * phone, and the code is sent and read back from the backend's SMS log. The code then opens
 * GetPwdActivity, where the new password replaces the old one. A filter on the backend logger
 * collects the SMS lines for each test, so the code is never guessed. Other checks cover an empty
 * or unknown phone, a code the screen rejects itself, and a wrong code the server refuses.
 */
package com.braredex.parntermanager.ui.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.braredex.parntermanager.R;
import com.braredex.parntermanager.ServerTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

/** Forgot password, from the login screen through the SMS code to the new password. */
public class ResetPasswordTest extends ServerTest {
	/** What the stand-in's SMS log says it sent. */
	private final List<String> sms = new CopyOnWriteArrayList<>();

	@Before
	public void readSmsLog() {
		// Each record starting with the SMS prefix is added to the list, and every record is still
		// let through, because add returns true just as the other branch does.
		Logger.getLogger("backend").setFilter(r -> r.getMessage().startsWith("SMS to ") ? sms.add(r.getMessage()) : true);
	}

	@After
	public void stopReading() {
		// Removing the filter keeps later tests from writing into this instance's list.
		Logger.getLogger("backend").setFilter(null);
	}

	/**
	 * Polls for an asynchronous start, then takes it off the queue.
	 */
	private static Intent awaitStarted(Activity from) {
		await(() -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).getNextStartedActivity();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Sends the code from the screen and returns the code the stand-in logs. */
	private String sendCode(ResetPwdActivity reset) {
		// The count before the click lets the await tell a new SMS from ones logged earlier in the
		// test.
		int before = sms.size();
		reset.findViewById(R.id.btn_getcode).performClick();
		await(() -> sms.size() > before && "请查收验证码!".equals(ShadowToast.getTextOfLatestToast()));
		String line = sms.get(sms.size() - 1);
		// The code is the last six characters of the log line, so a line ending in 482913 gives
		// 482913.
		return line.substring(line.length() - 6);
	}

	@Test
	public void forgotPasswordResetsItWithTheSmsCode() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.edtTxt_username, "880002");
		login.findViewById(R.id.txt_forgetpwd).performClick();
		Intent toReset = awaitStarted(login);
		assertEquals(ResetPwdActivity.class.getName(), toReset.getComponent().getClassName());

		ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class, toReset).setup().get();
		assertEquals("13900139002", ((EditText) reset.findViewById(R.id.edt_phone)).getText().toString());
		String code = sendCode(reset);
		Button getCode = reset.findViewById(R.id.btn_getcode);
		// Once the code is sent the button is disabled and counts down; seeing 59 shows the
		// countdown is running.
		assertFalse(getCode.isEnabled());
		await(() -> "59".equals(getCode.getText().toString()));
		type(reset, R.id.edtTxt_code, code);
		reset.findViewById(R.id.btn_sure).performClick();

		// GetPwdActivity is built from the intent that the confirm step started.
		GetPwdActivity getPwd = Robolectric.buildActivity(GetPwdActivity.class, shadowOf(reset).getNextStartedActivity())
				.setup().get();
		type(getPwd, R.id.edtTxt_pwd, "abc123");
		getPwd.findViewById(R.id.tv_pwd).performClick();
		assertEquals(LoginActivity.class.getName(), awaitStarted(getPwd).getComponent().getClassName());
		assertTrue(getPwd.isFinishing());

		// The new password logs in, and the old one gets the wrong-password toast.
		logIn("880002", "abc123");
		LoginActivity old = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(old, R.id.edtTxt_username, "880002");
		type(old, R.id.edtTxt_pwd, "654321");
		old.findViewById(R.id.btn_sure).performClick();
		await(() -> ShadowToast.getTextOfLatestToast().startsWith("密码错误"));
	}

	@Test
	public void phoneAndCodeChecks() {
		Intent intent = new Intent().putExtra("id", "880001").putExtra("login", "login");
		// An empty telephone extra leaves the phone field empty, so the empty-phone toast is
		// checked first.
		ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class, intent.putExtra("telephone", "")).setup().get();
		reset.findViewById(R.id.btn_getcode).performClick();
		assertEquals("手机号码不能为空!", ShadowToast.getTextOfLatestToast());
		// A ten-digit number gets its toast without any waiting, no SMS is logged, and the button
		// stays enabled.
		type(reset, R.id.edt_phone, "1380013800");
		reset.findViewById(R.id.btn_getcode).performClick();
		assertEquals("手机号码不存在！", ShadowToast.getTextOfLatestToast());
		assertTrue(reset.findViewById(R.id.btn_getcode).isEnabled());
		assertTrue(sms.isEmpty());

		type(reset, R.id.edt_phone, "13800138001");
		String code = sendCode(reset);
		// Dropping the first digit leaves five characters, which the screen rejects on its own
		// without starting anything.
		type(reset, R.id.edtTxt_code, code.substring(1));
		reset.findViewById(R.id.btn_sure).performClick();
		assertEquals("请检查验证码", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(reset).getNextStartedActivity());
		type(reset, R.id.edtTxt_code, code);
		reset.findViewById(R.id.btn_sure).performClick(); // goes on with the number the code went to
		assertEquals("13800138001", shadowOf(reset).getNextStartedActivity().getStringExtra("telephone"));

		// a wrong code is refused by the server and the screen stays
		String wrong = code.substring(0, 5) + (char) ('0' + (code.charAt(5) - '0' + 1) % 10);
		// wrong differs from the sent code only in its last digit, raised by one modulo 10: a last
		// digit of 7 becomes 8, and 9 becomes 0. It is passed as the Code extra, so only the
		// server can refuse it.
		intent = new Intent().putExtra("id", "880001").putExtra("telephone", "13800138001").putExtra("Code", wrong);
		GetPwdActivity getPwd = Robolectric.buildActivity(GetPwdActivity.class, intent).setup().get();
		type(getPwd, R.id.edtTxt_pwd, "abc123");
		getPwd.findViewById(R.id.tv_pwd).performClick();
		await(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(getPwd).getNextStartedActivity());
		// When the server refuses the code, the screen stays open and starts nothing.
		assertFalse(getPwd.isFinishing());
	}
}
