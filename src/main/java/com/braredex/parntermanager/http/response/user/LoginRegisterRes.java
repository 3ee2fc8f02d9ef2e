/*
 * Holds the user profile returned after login or registration, with Gson mapping JSON keys onto
 * the public fields. UserInfoPreference parses the stored UserInfo entry into this type, then
 * decrypts several of its fields with desDecryptWithAppKey.
 */
package com.braredex.parntermanager.http.response.user;

import com.google.gson.annotations.SerializedName;
import com.braredex.parntermanager.http.response.IJsonObj;

public class LoginRegisterRes implements IJsonObj {

	private static final long serialVersionUID = 1L;
	public String uid;
	public String udid;
	public String account;
	public String nickname;
	public String token;
	@SerializedName("im_token")
	public String imToken;
	public String avatar;
	/**
	 * The JSON key is spelled orginal_avatar. Changing the annotation's spelling stops Gson from
	 * filling this field.
	 */
	@SerializedName("orginal_avatar")
	public String orginalAvatar;
	public String sex;
	public String sign;
	@SerializedName("user_type")
	public String userType;
	@SerializedName("community_id")
	public String communityId;
	@SerializedName("community_name")
	public String communityName;
	@SerializedName("city_id")
	public String cityId;
	@SerializedName("city_name")
	public String cityName;
	public String address;
	@SerializedName("weather_code")
	public String weatherCode;
	/**
	 * UserInfoPreference.getUserInfoObj does not copy this field, userType or weatherCode, so
	 * those three are null in the object it returns.
	 */
	@SerializedName("is_bind_card")
	public String isBindCard;
	@Override
	public String toString() {
		return "LoginRegisterRes [uid=" + uid + ", udid=" + udid + ", account="
				+ account + ", nickname=" + nickname + ", token=" + token
				+ ", imToken=" + imToken + ", avatar=" + avatar + ", address="
				+ address + ", communityId=" + communityId + ", communityName="
				+ communityName + ", cityId=" + cityId + ", cityName="
				+ cityName + ", isBindCard=" + isBindCard + ", sign=" + sign
				+ ", userType=" + userType + ", orginalAvatar=" + orginalAvatar
				+ ", sex=" + sex + ", weatherCode=" + weatherCode + "]";
	}
}
