/*
 * After a login, edits the nickname, sign and address through their screens, then reads user/info
 * the way the app does to confirm the server kept all three. Each edit screen opens with an old
 * value in its intent extra, saves through the title button, and is awaited until it finishes. The
 * nickname is also kept in the local preference. It comes back from the server DES-encrypted with
 * the app key, while sign and address come back plain.
 */
package com.braredex.parntermanager.ui.activity.me;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.braredex.parntermanager.R;
import com.braredex.parntermanager.ServerTest;
import com.braredex.parntermanager.data.AppSharePreference;
import com.braredex.parntermanager.http.RequestControl;
import com.braredex.parntermanager.http.request.BaseRequest;
import com.braredex.parntermanager.http.request.user.UserInfoReq;
import com.braredex.parntermanager.http.response.JsonObjResponse;
import com.braredex.parntermanager.http.response.JsonStrResponse;
import com.braredex.parntermanager.http.response.user.LoginRegisterRes;
import com.braredex.parntermanager.http.response.user.UserInfoRes;
import com.braredex.parntermanager.preferences.UserInfoPreference;
import com.braredex.parntermanager.security.AppSecurityManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Nickname, sign and address posted to user/updateInfo with the stored login. */
public class ProfileEditTest extends ServerTest {

	/**
	 * The extra name and field id must match what the screen reads, since the assertion checks
	 * that the field is prefilled from the extra.
	 */
	private static void edit(Class<? extends Activity> screen, String extra, int field, String value) {
		Activity a = Robolectric.buildActivity(screen, new Intent().putExtra(extra, "旧")).setup().get();
		EditText text = a.findViewById(field);
		assertEquals("旧", text.getText().toString());
		text.setText(value);
		a.findViewById(R.id.title_btn_right).performClick();
		// Finishing marks the save as done, so awaiting it keeps each post ahead of the next edit
		// and the read below.
		await(a::isFinishing);
	}

	@Test
	public void editsAreKeptAndUserInfoGivesThemBack() throws Exception {
		LoginActivity login = logIn("880001", "123456");
		edit(UpdateNickNameActivity.class, "nickName", R.id.edt_name, "果园小铺");
		assertEquals("果园小铺", UserInfoPreference.getInstance().getNickName(login, "nickname"));
		edit(UpdateSignActivity.class, "sign", R.id.edtText_sign, "新鲜每一天");
		edit(ChangeAddressActivity.class, "address", R.id.edtTxt_adress, "平安路12号2楼");

		// user/info, sent as AppApplication.userInfo() sends it
		LoginRegisterRes stored = UserInfoPreference.getInstance().getUserInfoObj(login, "userinfo");
		UserInfoReq req = new UserInfoReq();
		// The stored token is RSA-encrypted, so it is decrypted first; the uid is then
		// DES-encrypted with that plain token, and the udid comes from the default preferences.
		req.token = AppSecurityManager.getInstance().rsaDecrypt(stored.token);
		req.uid = AppSecurityManager.getInstance().desEncrypt(req.token, stored.uid);
		req.udid = AppSharePreference.getDefaultSharedPreferences().getString("udid", "");
		JsonStrResponse[] reply = new JsonStrResponse[1];
		// The reply goes into a one-element array because the anonymous callback can only write
		// through an effectively final variable; the await polls until it is set.
		RequestControl.getInstance().doGet(req, new RequestControl.OnRequestCallback2() {
			@Override
			public void onJsonResponse(BaseRequest request, JsonStrResponse jsonResponse) {
				reply[0] = jsonResponse;
			}
		});
		await(() -> reply[0] != null);
		// userinfo is itself a JSON string inside the parsed response, so it is parsed a second
		// time.
		JSONObject info = new JSONObject(JsonObjResponse.newInstance(UserInfoRes.class, reply[0]).jsonObj.userinfo);
		assertEquals("果园小铺", AppSecurityManager.desDecryptWithAppKey(info.getString("nickname")));
		assertEquals("新鲜每一天", info.getString("sign"));
		assertEquals("平安路12号2楼", info.getString("address"));
	}
}
