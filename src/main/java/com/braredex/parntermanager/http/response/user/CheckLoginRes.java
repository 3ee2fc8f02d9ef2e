/*
 * Holds the user fields returned by a login check. Gson fills the public String fields from JSON,
 * and toString renders them as one bracketed name=value string.
 */
package com.braredex.parntermanager.http.response.user;

import com.google.gson.annotations.SerializedName;
import com.braredex.parntermanager.http.response.IJsonObj;

public class CheckLoginRes implements IJsonObj {

	private static final long serialVersionUID = 1L;
	public String udid;
	public String uid;
	public String token;
	public String flag;
	public String account;
	public String nickname;
	public String phonenum;
	public String email;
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
	/**
	 * Kept as a String rather than a boolean, so whatever text the server sends for this flag is
	 * stored unchanged.
	 */
	@SerializedName("is_bind_card")
	public String isBindCard;
	public String address;
	@SerializedName("weather_code")
	public String weatherCode;

	@Override
	public String toString() {
		return "GetScanCodeInfoRes [udid=" + udid + ", uid=" + uid + ", token="
				+ token + ", flag=" + flag + ", account=" + account
				+ ", nickname=" + nickname + ", phonenum=" + phonenum
				+ ", email=" + email + ", userType=" + userType
				+ ", communityId=" + communityId + ", communityName="
				+ communityName + ", cityId=" + cityId + ", cityName="
				+ cityName + ", isBindCard=" + isBindCard + ", address="
				+ address + ", weatherCode=" + weatherCode + "]";
	}
}
