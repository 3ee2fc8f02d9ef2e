/*
 * Drives four side screens through Robolectric against the test server from ServerTest: the
 * full-size picture with its save dialog, the scan-result screen for three kinds of scanned text,
 * the agreement page whose title follows the loaded page, and the phone-binding form. Each test
 * builds its activity from a prepared Intent, acts on its views or shadows, and then checks the
 * toasts, dialogs, started Intents or files that result.
 */
package com.braredex.parntermanager.ui.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.braredex.parntermanager.R;
import com.braredex.parntermanager.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The picture, scan result, agreement and phone-binding screens. */
public class SideScreensTest extends ServerTest {

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void longPressSavesThePicture() {
		Intent intent = new Intent().putExtra("avatar", "drawable://" + R.drawable.ic_launcher);
		UserPhotoActivity photo = Robolectric.buildActivity(UserPhotoActivity.class, intent).setup().get();
		// The drawable is set later than setup, so the long press waits for it; pressing earlier
		// would leave nothing to save.
		await(() -> photo.imgviewPhoto.getDrawable() != null);
		photo.findViewById(R.id.imgview_photo).performLongClick();
		// The long press opens a dialog, and its ok button carries the save label.
		Dialog dialog = ShadowDialog.getLatestDialog();
		Button save = dialog.findViewById(R.id.btn_ok);
		assertEquals("保存图片", save.getText().toString());
		save.performClick();
		assertEquals("保存成功!", ShadowToast.getTextOfLatestToast());
		// Saving writes into the public Pictures directory, and exactly one non-empty .jpg is
		// expected, so the directory must start empty in each test.
		File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
		assertTrue(saved.length == 1 && saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);
		// A plain tap on the picture closes the screen.
		photo.findViewById(R.id.imgview_photo).performClick();
		assertTrue(photo.isFinishing());
	}

	@Test
	public void scanResultOpensLinksAndAsksToLogInForUserCodes() {
		String url = "https://www.example.com/shop?id=1";
		QrCodeResultActivity link = Robolectric.buildActivity(QrCodeResultActivity.class,
				new Intent().putExtra("qrcodeMsg", url)).setup().get();
		assertEquals(View.VISIBLE, link.findViewById(R.id.llayout_link).getVisibility());
		assertEquals(url, text(link, R.id.txt_link));
		link.findViewById(R.id.llayout_link).performClick();
		// The click on the link row starts an Intent, and the test reads it back: a browsable VIEW
		// of the same URL.
		Intent browser = shadowOf(link).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(url, browser.getDataString());
		assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));

		// The qrcode extra marks the text as a user code. The link row is hidden, and because no
		// one is logged in here, the not-logged-in dialog is shown.
		QrCodeResultActivity user = Robolectric.buildActivity(QrCodeResultActivity.class,
				new Intent().putExtra("qrcodeMsg", "10001").putExtra("qrcode", "qrcode")).setup().get();
		assertEquals(View.GONE, user.findViewById(R.id.llayout_link).getVisibility());
		assertEquals("用户详情，需登录后才能查看。", text(user, R.id.txt_account));
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("未登录状态！", ((TextView) ask.findViewById(R.id.tv_dialog_title)).getText().toString());
		// Confirming opens LoginActivity and passes the scanned code along in the qrcodeMsg extra.
		ask.findViewById(R.id.btn_dialog_ok).performClick();
		Intent toLogin = shadowOf(user).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		assertEquals("10001", toLogin.getStringExtra("qrcodeMsg"));

		// Text without a scheme and without the qrcode extra is shown as plain account text, with
		// no link row.
		QrCodeResultActivity plain = Robolectric.buildActivity(QrCodeResultActivity.class,
				new Intent().putExtra("qrcodeMsg", "www.example")).setup().get();
		assertEquals("www.example", text(plain, R.id.txt_account));
		assertEquals(View.GONE, plain.findViewById(R.id.llayout_link).getVisibility());
	}

	@Test
	public void agreementTitleComesFromThePageAndBindingFormOpens() {
		ProtocolActivity protocol = Robolectric.buildActivity(ProtocolActivity.class).setup().get();
		WebView web = protocol.findViewById(R.id.webview);
		// The agreement page is loaded from the test server's base URL.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server.url()));
		// Calling the chrome client's onReceivedTitle, as WebView does when a page names itself,
		// makes the activity copy that title into its title bar.
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, "商户服务协议");
		assertEquals("商户服务协议", text(protocol, R.id.title_text));

		BindingPhoneActivity binding = Robolectric.buildActivity(BindingPhoneActivity.class).setup().get();
		assertEquals("新绑定手机", text(binding, R.id.title_text));
		// Only the form's four views are checked to exist; no code is requested.
		for (int id : new int[] { R.id.edtTxt_phone, R.id.edtTxt_code, R.id.btn_getcode, R.id.btn_sure }) {
			assertNotNull(binding.findViewById(id));
		}
	}
}
