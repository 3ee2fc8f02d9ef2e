/*
 * Static helpers with no shared state. The account and nickname lookups read the user preference
 * first and fall back to the local user table. The price helpers turn cent amounts into yuan
 * strings with two decimals. The date helpers convert between dashed and eight-digit forms, build
 * day-offset dates and test whether two dates lie within a number of days.
 */
package com.braredex.parntermanager.utils;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.braredex.parntermanager.db.bean.user.UserInfoBean;
import com.braredex.parntermanager.db.dao.user.UserInfoDao;
import com.braredex.parntermanager.preferences.UserInfoPreference;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class BusinessUtils {
	/** 获得用户登录账号 */
	public static String getLoginAcc(Activity mActivity) {
		String loginAcc = UserInfoPreference.getInstance().getUserName(mActivity,
				"username");
		if ("".equals(loginAcc) || "null".equals(loginAcc)) {
			UserInfoBean userInfoBean = new UserInfoDao().searchInfo();
			if (userInfoBean == null) {
				return "";
			} else {
				loginAcc = new UserInfoDao().searchInfo().getAccount();
			}
		}
		if (loginAcc == null) {
			loginAcc = "";
		}
		return loginAcc;
	}
	/**
	 * 获得用户昵称
	 */

	public static String getUserName(Activity mActivity) {
		String username = UserInfoPreference.getInstance().getNickName(mActivity,
				"nickname");

		if ("".equals(username) || "null".equals(username)) {
			UserInfoBean userInfoBean = new UserInfoDao().searchInfo();
			if (userInfoBean == null) {
				return "";
			} else {
				username = new UserInfoDao().searchInfo().getNickname();
			}
		}
		if (username == null) {
			username = "";
		}
		return username;
	}

	/**
	 * 将价格由分转换为元
	 */
	public static String StringToPrice(String price) {
		if (price.length() > 2) {
			StringBuilder sb = new StringBuilder(price);
			sb = sb.insert(price.length() - 2, ".");
			price = sb.toString();
		} else if (price.length() == 2) {
			price = "0." + price;
		} else if (price.length() == 1) {
			price = "0.0" + price;
		}
		return price;
	}

	/**
	 * Splits on dashes, pads a one-digit month or day with a leading zero and joins the three
	 * parts without separators; returns null when the input is null, shorter than eight characters
	 * or not exactly three parts.
	 */
	public static String dateFormat(String inputDateStr) {
		String[] arr = null;
		if (null != inputDateStr && inputDateStr.length() >= 8 && inputDateStr.split("-").length == 3) {
			arr = inputDateStr.split("-");
			if (arr[1].length() == 1) {
				arr[1] = "0" + arr[1];
			}
			if (arr[2].length() == 1) {
				arr[2] = "0" + arr[2];
			}
		}

		if (null != arr && arr.length == 3) {
			return arr[0] + arr[1] + arr[2];
		} else {
			return null;
		}
	}
	
	/**
	 * The dash before the last two characters is inserted first so that index 4 still points into
	 * the original text: "12345678" becomes "123456-78" and then "1234-56-78". Other lengths are
	 * returned unchanged.
	 */
	public static String toDashedDate(String data){
		
		if (data.length() == 8) {
			StringBuilder sb = new StringBuilder(data);
			sb = sb.insert(data.length() - 2, "-");
			sb = sb.insert(data.length() - 4, "-");
			data = sb.toString();
		}
		return data;
	}
	/**
	 * 获取相对今天偏移 days 天的日期（只保留年月日）
	 */
	@SuppressLint("SimpleDateFormat")
	public static Date getDate(int days) {
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.add(GregorianCalendar.DATE, days);
		String begin = new java.sql.Date(calendar.getTime().getTime())
				.toString();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date beginDate = null;
		try {
			beginDate = sdf.parse(begin);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return beginDate;
	}

	/**
	 * 获取日期 return YYYYMMdd
	 */

	public static String getDateStr(int days) {
		Date date = getDate(days);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		return sdf.format(date);
	}

	/**
	 * 获取当前日期 return YYYYMMdd
	 */

	public static String getTodayStr() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		return sdf.format(date);
	}

	/**
	 * 比较日期差距是否在一定天数内 formate yyyymmdd
	 */
	public static boolean isDateInBetwen(String date1, String date2, int betwenDate) {
		boolean result = true;
		DateFormat df = new SimpleDateFormat("yyyyMMdd");
		long gapCompare = 24 * 60 * 60 * 1000;
		try {
			Date dateTmp1 = df.parse(date1);
			Date dateTmp2 = df.parse(date2);
			Long gapTime = dateTmp1.getTime() - dateTmp2.getTime();
			if (Math.abs(gapTime) > betwenDate * gapCompare) {
				result = false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Divides by 100.0, takes the digits after the point from the text form, pads a single digit
	 * to two and prefixes the whole part: 100 gives "1.0", then "00", then "1.00".
	 */
	public static String moneyRMB(double i) {
		String lMoney = "";
		lMoney = String.valueOf(i / 100.0).split("\\.")[1];
		if (lMoney.length() == 1) {
			lMoney = lMoney + "0";
		}
		lMoney = String.valueOf(Double.valueOf(i) / 100.00).split("\\.")[0]
				+ "." + lMoney;
		return lMoney;
	}
	//金额为：100分，转换成1.00元
	public static String moneyRMB(int i) {
		String lMoney = "";
		lMoney = String.valueOf(i / 100.0).split("\\.")[1];
		if (lMoney.length() == 1) {
			lMoney = lMoney + "0";
		}
		lMoney = String.valueOf(Double.valueOf(i) / 100.00).split("\\.")[0]
				+ "." + lMoney;
		return lMoney;
	}
	//金额为：100分，转换成1.00元
	public static String moneyRMB(String i) {
		String lMoney = "";
		int num=Integer.parseInt(i);
		lMoney = String.valueOf(num / 100.0).split("\\.")[1];
		if (lMoney.length() == 1) {
			lMoney = lMoney + "0";
		}
		lMoney = String.valueOf(Double.valueOf(num) / 100.00).split("\\.")[0]
				+ "." + lMoney;
		return lMoney;
	}	
}
