/*
 * Calls the app's utilities directly and checks their output on ordinary and malformed input:
 * prices, dates, pinyin, login names from preferences or the local database, contacts, image URLs,
 * network state, dial and SMS Intents, GPS and toasts. No server is involved; each test works on
 * Robolectric shadows and a fresh activity. Some checks assert what must not happen, such as a
 * phone number reaching the log or the cursor being left open.
 */
package com.braredex.parntermanager.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.ImageView;

import com.braredex.parntermanager.R;
import com.braredex.parntermanager.data.AppSharePreference;
import com.braredex.parntermanager.data.DataCache;
import com.braredex.parntermanager.http.response.user.LoginRegisterRes;
import com.braredex.parntermanager.preferences.UserInfoPreference;
import com.braredex.parntermanager.security.AppSecurityManager;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.talmerio.mycommons.android.net.McUtilNet;
import org.talmerio.mycommons.android.util.McToastUtil;

import java.util.Arrays;

/** The utilities on real inputs, each with the harmless mistake it checks for. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
	/**
	 * JUnit makes one instance per test, so each test gets its own activity.
	 */
	Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void pricesDatesAndPinyin() {
		// StringToPrice reads the string as cents: "5" → 0.05, "12" → 0.12, "1234" → 12.34. An
		// empty string gives an empty result, hence the trailing space.
		assertEquals("0.05 0.12 12.34 ", BusinessUtils.StringToPrice("5") + " " + BusinessUtils.StringToPrice("12")
				+ " " + BusinessUtils.StringToPrice("1234") + " " + BusinessUtils.StringToPrice(""));
		// moneyRMB takes an int, String or double and formats cents the same way: 150 → 1.50, 0.0
		// → 0.00.
		assertEquals("0.05 1.50 12.34 0.00", BusinessUtils.moneyRMB(5) + " " + BusinessUtils.moneyRMB(150)
				+ " " + BusinessUtils.moneyRMB("1234") + " " + BusinessUtils.moneyRMB(0.0));
		// dateFormat pads month and day to two digits, so 2016-1-5 → 20160105. Slash separators or
		// a missing day give null.
		assertEquals("20160105", BusinessUtils.dateFormat("2016-1-5"));
		assertNull(BusinessUtils.dateFormat("2016/01/05"));
		assertNull(BusinessUtils.dateFormat("2016-1"));
		// toDashedDate dashes an eight-digit date and returns a shorter string unchanged.
		assertEquals("2016-01-05 2016", BusinessUtils.toDashedDate("20160105") + " " + BusinessUtils.toDashedDate("2016"));
		// 1 Jan to 31 Mar 2016 is 31 + 29 + 30 = 90 days apart, within the 90-day limit. An end
		// before the start is refused.
		assertTrue(BusinessUtils.isDateInBetwen("20160101", "20160331", 90));
		assertFalse(BusinessUtils.isDateInBetwen("20160401", "20160101", 90));
		assertEquals(BusinessUtils.getTodayStr(), BusinessUtils.getDateStr(0));
		// The argument is seconds since the epoch; 1451649600 is noon UTC, so the date reads
		// 2016-01-01 in most time zones.
		assertEquals("2016-01-01", ToolUtil.getMessageTimeYearInfo("1451649600"));
		// Empty or non-numeric input yields empty strings rather than an exception.
		assertEquals("", ToolUtil.getMessageTimeInfo("") + ToolUtil.getMessageTimeYearInfo("abc"));
		// Chinese characters become toneless pinyin run together; Latin letters pass through
		// unchanged.
		assertEquals("changchengchongqing", PinyinUtils.toPinyin(null, "长城重庆"));
		assertEquals("ABCshanghu", new PinyinUtils().getPinYin("ABC商户"));
	}

	@Test
	public void loginNameFallsBackToTheLocalDatabase() {
		UserInfoPreference pref = UserInfoPreference.getInstance();
		// Starts with nothing stored: the account is empty and there is no user info object.
		assertEquals("", BusinessUtils.getLoginAcc(activity));
		assertNull(pref.getUserInfoObj(activity, "userinfo"));
		// With only a userinfo row in the app database, the account and nickname are read from
		// that row.
		DataCache.getInstance().helper.getWritableDatabase().execSQL(
				"INSERT INTO userinfo (account, nickname) VALUES (?, ?)", new Object[] {"880001", "老王"});
		assertEquals("880001 老王", BusinessUtils.getLoginAcc(activity) + " " + BusinessUtils.getUserName(activity));
		// Once preferences hold an encrypted user name and a nickname, those win over the database
		// row, and the account comes back decrypted.
		pref.putUserName(activity, "username", AppSecurityManager.getInstance().desEncrypt("", "880002"));
		pref.putNickName(activity, "nickname", "小李");
		assertEquals("880002 小李", BusinessUtils.getLoginAcc(activity) + " " + BusinessUtils.getUserName(activity));

		LoginRegisterRes stored = new LoginRegisterRes();
		// The uid is stored encrypted and comes back decrypted from getUserInfoObj; the empty
		// nickname comes back null.
		stored.uid = AppSecurityManager.getInstance().desEncrypt("", "42");
		stored.nickname = "";
		pref.putUserInfo(activity, "userinfo", new Gson().toJson(stored));
		LoginRegisterRes read = pref.getUserInfoObj(activity, "userinfo");
		assertEquals("42", read.uid);
		assertNull(read.nickname);

		AppSharePreference.getDefaultSharedPreferences().edit().putString("rsakey", "k").commit();
		// The reset removes the rsakey entry from the default preferences.
		AppSharePreference.resetDefaultSharedPreferencesValue();
		assertFalse(AppSharePreference.getDefaultSharedPreferences().contains("rsakey"));
	}

	@Test
	public void contactsAreReadWithoutLoggingThemAndTheCursorIsClosed() {
		RoboCursor cursor = new RoboCursor();
		cursor.setColumnNames(Arrays.asList(Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER));
		cursor.setResults(new Object[][] { { 1L, "老王", "13800000000" } });
		shadowOf(activity.getContentResolver()).setCursor(Phone.CONTENT_URI, cursor);
		// Each contact becomes its number, a run of spaces, and then its name.
		assertEquals(Arrays.asList("13800000000       老王"), new UtilPhone().getLocalContactsInfos(activity));
		assertTrue(cursor.isClosed());
		// No log entry, tag or message, may contain the contact's number.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.toString(), (item.tag + item.msg).contains("13800000000"));
		}
	}

	@Test
	public void imagesNetworkPhoneGpsAndToasts() {
		// A width of 1200 comes out as 999 and the true flag as 1 in the file suffix. An empty
		// name with false gives null.
		assertEquals("abc_999x300x1.png", UtilImage.getAssignImageUrl(1200, 300, true, "abc"));
		assertNull(UtilImage.getAssignImageUrl(100, 100, false, ""));
		ImageView view = new ImageView(activity);
		// An empty URL leaves the view showing the launcher icon.
		UtilImage.loadImage("", 0x7f02ffff, view);
		assertEquals(R.drawable.ic_launcher, shadowOf(view.getDrawable()).getCreatedFromResId());

		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Robolectric starts with an active network, so both checks report connected.
		assertTrue(UtilNetwork.isNetworkAvailable(activity) && McUtilNet.isConnectInternet());
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(UtilNetwork.isNetworkAvailable(activity) || UtilNetwork.checkConnection(activity) || McUtilNet.isConnectInternet());
		// Wifi is connected and mobile is still connecting, so the state reported is wifi
		// connected.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTING, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTING));
		assertEquals(UtilNetwork.InternetState.WIFI_CONNECTED, UtilNetwork.getNetworkConnectionState(activity));

		// Dialing starts an ACTION_DIAL Intent with a tel: URI. The SMS Intent carries its text in
		// sms_body.
		UtilPhone.startActivityToDial(activity, "10086");
		Intent dial = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL + " tel:10086", dial.getAction() + " " + dial.getDataString());
		UtilPhone.startActivityToSendMsg(activity, "10086", "hi");
		assertEquals("hi", shadowOf(activity.getApplication()).getNextStartedActivity().getStringExtra("sms_body"));

		// McToastUtil is initialised before its toasts are used. GPS is disabled, so
		// openGPSSettings shows a toast.
		McToastUtil.init();
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		GPSUtil.openGPSSettings(activity);
		assertEquals("请打开GPS！", ShadowToast.getTextOfLatestToast());
		// A string resource id is resolved to its text before it is shown.
		McToastUtil.show(R.string.username_empty);
		assertEquals("请输入店铺号", ShadowToast.getTextOfLatestToast());
	}
}
