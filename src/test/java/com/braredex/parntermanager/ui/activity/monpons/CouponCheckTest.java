/*
 * Checks the coupon keypad screen against the test server. A code is typed on the digit buttons or
 * taken from the camera scanner, checked locally for emptiness and length, then confirmed on a
 * details screen and marked used. Each test starts logged in with a fresh keypad. type and code
 * write and read the displayed number, and scan feeds a built camera frame to CaptureActivity and
 * returns its result to the keypad. The server keeps coupon state between steps, so a code that
 * was once used is refused on the next check.
 */
package com.braredex.parntermanager.ui.activity.monpons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.braredex.parntermanager.R;
import com.braredex.parntermanager.ServerTest;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The coupon code from the keypad or the camera, checked and used. */
public class CouponCheckTest extends ServerTest {
	/**
	 * Button ids are indexed by the digit each one enters, so DIGITS[c - '0'] finds the button for
	 * character c; a non-digit character would fall outside the array.
	 */
	private static final int[] DIGITS = { R.id.ed_num_0, R.id.ed_num_1, R.id.ed_num_2, R.id.ed_num_3, R.id.ed_num_4,
			R.id.ed_num_5, R.id.ed_num_6, R.id.ed_num_7, R.id.ed_num_8, R.id.ed_num_9 };
	private TakeMonponsCode keypad;

	@Before
	public void loggedInOnKeypad() {
		logIn("880001", "123456");
		// Drops the Intents that login started, so the tests' getNextStartedActivity calls see
		// only what the keypad starts.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		keypad = Robolectric.buildActivity(TakeMonponsCode.class).setup().get();
	}

	private void type(String digits) {
		for (char c : digits.toCharArray()) {
			keypad.findViewById(DIGITS[c - '0']).performClick();
		}
	}

	private String code() {
		return ((TextView) keypad.findViewById(R.id.monpons_code_text)).getText().toString();
	}

	@Test
	public void typedCodeIsConfirmedThenRefusedAsUsed() {
		// Twelve digits, the length the keypad accepts.
		type("100100000001");
		keypad.findViewById(R.id.ed_yanzheng).performClick();
		// The server answers the check, so the test waits until a start is queued; peek leaves
		// that Intent in place for the read below.
		await(() -> shadowOf(keypad).peekNextStartedActivity() != null);
		Intent toInfo = shadowOf(keypad).getNextStartedActivity();
		assertEquals(MonponsCodeInfo.class.getName(), toInfo.getComponent().getClassName());

		// The info screen is built from the keypad's own Intent, so it receives the typed code.
		MonponsCodeInfo info = Robolectric.buildActivity(MonponsCodeInfo.class, toInfo).setup().get();
		assertEquals("鲜榨橙汁兑换券", ((TextView) info.findViewById(R.id.monpons_name)).getText().toString());
		assertEquals("￥12.00", ((TextView) info.findViewById(R.id.monpons_code_price)).getText().toString());
		info.findViewById(R.id.monpons_sure).performClick();
		// Confirming also goes through the server, so the test waits until the result dialog with
		// its message view is up.
		await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message) != null);
		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals("券号100100000001已成功验证",
				((TextView) done.findViewById(R.id.tv_dialog_message)).getText().toString());
		done.findViewById(R.id.btn_dialog_ok).performClick();
		// Closing the result dialog leads back to the keypad.
		Intent back = shadowOf(info).getNextStartedActivity();
		assertEquals(TakeMonponsCode.class.getName(), back.getComponent().getClassName());

		// The keypad still holds the same code. Checking it again ends in a toast and no new
		// screen, because the server now reports it used.
		keypad.findViewById(R.id.ed_yanzheng).performClick();
		await(() -> "该券已使用".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(keypad).getNextStartedActivity());
	}

	@Test
	public void scannedCodeComesBackToTheKeypad() throws Exception {
		// Camera permission is granted before the scan button is pressed, so the click leads
		// straight to the scan Intent read next.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		keypad.findViewById(R.id.monpons_scan_code_click).performClick();
		Intent toScan = shadowOf(keypad).getNextStartedActivity();
		// The same toScan Intent is reused for both scans, so each result comes back as a reply to
		// the keypad's own request.
		scan(toScan, new QRCodeWriter().encode("100100000002", BarcodeFormat.QR_CODE, 240, 240));
		assertEquals("100100000002", code());

		// The 13 decoded digits go into the field unchanged, past the 12-digit limit that typing
		// keeps. They are refused only when verified.
		scan(toScan, new EAN13Writer().encode("6901234567892", BarcodeFormat.EAN_13, 240, 240)); // not a coupon code
		assertEquals("6901234567892", code());
		keypad.findViewById(R.id.ed_yanzheng).performClick();
		assertEquals("请输入正确的券号", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(keypad).getNextStartedActivity());
	}

	/** Shows CaptureActivity a 640x480 NV21 camera frame with the code in its middle; hands its result to the keypad. */
	private void scan(Intent toScan, BitMatrix code) {
		CaptureActivity scan = Robolectric.buildActivity(CaptureActivity.class, toScan).setup().get();
		SurfaceView preview = (SurfaceView) scan.findViewById(R.id.preview_view);
		// Each registered callback gets surfaceCreated, as a real surface would cause, so the
		// capture code goes on to use scan.camera.
		for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(preview.getHolder()); // the device's surface is ready
		}
		// An NV21 frame holds a full luma plane followed by interleaved chroma at half height:
		// 640*480 plus 640*480/2, 460800 bytes in all. The fill value 128 leaves the chroma
		// neutral.
		byte[] nv21 = new byte[640 * 480 * 3 / 2];
		java.util.Arrays.fill(nv21, (byte) 128);
		// Only the luma plane is rewritten. The 240x240 code sits at x 200..439 and y 120..359,
		// centred because (640-240)/2 = 200 and (480-240)/2 = 120. Set modules become 0 (black)
		// and every other pixel 255 (white).
		for (int y = 0; y < 480; y++)
			for (int x = 0; x < 640; x++)
				nv21[y * 640 + x] = (byte) (x >= 200 && x < 440 && y >= 120 && y < 360 && code.get(x - 200, y - 120) ? 0 : 255);
		// The frame goes to the camera's preview callback, where the activity decodes it.
		shadowOf(scan.camera).invokePreviewCallback(nv21);
		await(scan::isFinishing);
		// A successful decode finishes CaptureActivity with result code 1.
		assertEquals(1, shadowOf(scan).getResultCode());
		// The result is delivered as the keypad's activity result, which puts the decoded text
		// into its field.
		shadowOf(keypad).receiveResult(toScan, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
	}

	@Test
	public void keypadRefusesEmptyAndWrongLengthCodes() {
		// The empty check comes before the length check.
		keypad.findViewById(R.id.ed_yanzheng).performClick();
		assertEquals("输入的优惠券号不能为空", ShadowToast.getTextOfLatestToast());
		type("10010000000");
		keypad.findViewById(R.id.ed_yanzheng).performClick();
		assertEquals("请输入正确的券号", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(keypad).getNextStartedActivity());

		// The field already holds eleven digits. Of "123", only the "1" fits, making twelve.
		type("123"); // no more than 12 digits
		assertEquals("100100000001", code());
		// A tap on clear removes the last digit; a long press empties the field.
		keypad.findViewById(R.id.ed_clear).performClick();
		assertEquals("10010000000", code());
		keypad.findViewById(R.id.ed_clear).performLongClick();
		assertEquals("", code());
	}
}
