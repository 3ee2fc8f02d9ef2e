/*
 * Persists per-user strings in separate private SharedPreferences files named NickName, UserName,
 * isBindCard and UserInfo, and the caller's key picks the entry within each file. Writes go
 * through an editor followed by commit, and reads fall back to an empty string when the key is
 * absent. The UserInfo entry holds JSON that getUserInfoObj and getQrCode parse into
 * LoginRegisterRes and pass through AppSecurityManager decryption. No method reads or writes
 * instance fields, so every instance behaves the same.
 */
package com.braredex.parntermanager.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.braredex.parntermanager.http.response.user.LoginRegisterRes;
import com.braredex.parntermanager.security.AppSecurityManager;

public class UserInfoPreference {
	/**
	 * The public constructor also assigns this field, so each direct new replaces the object that
	 * getInstance returns.
	 */
	public static UserInfoPreference instance = null;
	public UserInfoPreference(){
		instance = this;
	}
	/**
	 * Creates the instance on the first call and returns that same object afterwards, unless the
	 * constructor runs again.
	 */
	public static UserInfoPreference getInstance(){
		if(instance == null){
			instance = new UserInfoPreference();
		}
		return instance;
	}
	
	public void putNickName(Context cxt,String key,String value){ 
		// commit() writes synchronously on the calling thread, and its result is ignored.
		SharedPreferences settings = cxt.getSharedPreferences("NickName", Context.MODE_PRIVATE); 
		SharedPreferences.Editor editor = settings.edit(); 
		editor.putString(key, value); 
		editor.commit(); 
	} 
	/**
	 * Returns an empty string, not null, when nothing was stored under key.
	 */
	public String getNickName(Context cxt,String key){ 
		SharedPreferences settings = cxt.getSharedPreferences("NickName", Context.MODE_PRIVATE); 
		return settings.getString(key, ""); 
	}

    public void putUserName(Context cxt, String key, String value) {
        SharedPreferences settings = cxt.getSharedPreferences("UserName", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public String getUserName(Context cxt, String key) {
        SharedPreferences settings = cxt.getSharedPreferences("UserName", Context.MODE_PRIVATE);
        // The value is stored as given but passed through desDecryptWithAppKey on read. Callers must
        // store it in the form that method expects. A missing key passes "" through.
        return AppSecurityManager.desDecryptWithAppKey(settings.getString(key, ""));
    }
    
    public void removeUserName(Context cxt, String key) {
        SharedPreferences settings = cxt.getSharedPreferences("UserName", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(key);
        editor.commit();
    }
	/**
	 * The bind-card flag is stored as a String, matching the String isBindCard field of the
	 * response types.
	 */
	public void putIsBindCard(Context cxt,String key,String value){ 
		SharedPreferences settings = cxt.getSharedPreferences("isBindCard", Context.MODE_PRIVATE); 
		SharedPreferences.Editor editor = settings.edit(); 
		editor.putString(key, value); 
		editor.commit(); 
	} 
	public String getIsBindCard(Context cxt,String key){ 
		SharedPreferences settings = cxt.getSharedPreferences("isBindCard", Context.MODE_PRIVATE); 
		return settings.getString(key, "");
	}

    /**
     * Stores value verbatim. getUserInfoObj and getQrCode later parse it as LoginRegisterRes JSON,
     * so value must be that JSON, with uid, account and udid in the form desDecryptWithAppKey
     * expects.
     */
    public void putUserInfo(Context cxt, String key, String value) {
        SharedPreferences settings = cxt.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }

	/**
	 * Parses the stored UserInfo JSON, decrypts uid and account, and joins them with an
	 * underscore. It then encrypts that pair again with desEncrypt and appends it to a fixed link
	 * prefix. For example, a decrypted uid 42 and account user7 give 42_user7 before encryption.
	 * It expects a stored entry under key, because the parsed object is dereferenced directly.
	 */
	public String getQrCode(Context cxt, String key) {
		LoginRegisterRes userinfo = new Gson().fromJson(
				getUserInfo(cxt, key),
				LoginRegisterRes.class);
		String uid = AppSecurityManager.desDecryptWithAppKey(userinfo.uid);
		String account = AppSecurityManager.desDecryptWithAppKey(userinfo.account);
		String code = uid + "_" + account;
		return "http://invite.example/r/"
				+ AppSecurityManager.getInstance().desEncrypt("", code);
	}

	/**
	 * Returns a copy of the stored profile. uid, udid and account are always decrypted, and the
	 * city, community and nickname fields are decrypted only when non-empty. avatar,
	 * orginalAvatar, address, sex, sign, token and imToken are copied as stored. With no entry,
	 * getUserInfo yields an empty string and Gson returns null, so the method returns null.
	 */
	public LoginRegisterRes getUserInfoObj(Context cxt, String key) {
        LoginRegisterRes userinfo = new Gson().fromJson(getUserInfo(cxt, key),
				LoginRegisterRes.class);
		LoginRegisterRes userinfoObj = null;
		if (userinfo != null) {
            userinfoObj = new LoginRegisterRes();

            userinfoObj.account = AppSecurityManager.desDecryptWithAppKey(userinfo.account);
            userinfoObj.address = userinfo.address;
            userinfoObj.avatar = userinfo.avatar;
			userinfoObj.orginalAvatar = userinfo.orginalAvatar;
            userinfoObj.sex = userinfo.sex;
            // The emptiness guard keeps null or empty stored values away from decryption. They
            // stay null in the copy; for example, a stored cityId of "" leaves the copy's cityId
            // null.
            if (!TextUtils.isEmpty(userinfo.cityId)) {
                userinfoObj.cityId = AppSecurityManager.desDecryptWithAppKey(userinfo.cityId);
            }
            if (!TextUtils.isEmpty(userinfo.cityName)) {
                userinfoObj.cityName = AppSecurityManager.desDecryptWithAppKey(userinfo.cityName);
            }
            if (!TextUtils.isEmpty(userinfo.communityId)) {
                userinfoObj.communityId = AppSecurityManager.desDecryptWithAppKey(userinfo.communityId);
            }
            if (!TextUtils.isEmpty(userinfo.communityName)) {
                userinfoObj.communityName = AppSecurityManager.desDecryptWithAppKey(userinfo.communityName);
            }
            userinfoObj.imToken = userinfo.imToken;
            if (!TextUtils.isEmpty(userinfo.nickname)) {
                userinfoObj.nickname = AppSecurityManager.desDecryptWithAppKey(userinfo.nickname);
            }
            userinfoObj.sign = userinfo.sign;
            userinfoObj.token = userinfo.token;
            userinfoObj.udid = AppSecurityManager.desDecryptWithAppKey(userinfo.udid);
            userinfoObj.uid = AppSecurityManager.desDecryptWithAppKey(userinfo.uid);
        }
		// userinfoObj is null only when parsing produced null, so this returns null in that case
		// and the decrypted copy otherwise.
		return userinfoObj == null ? userinfo : userinfoObj;
	}

    public String getUserInfo(Context cxt, String key) {
        SharedPreferences settings = cxt.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        return settings.getString(key, "");
    }

    /**
     * After removal, getUserInfo returns an empty string and getUserInfoObj returns null for this
     * key.
     */
    public void removeUserInfo(Context cxt, String key) {
        SharedPreferences settings = cxt.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(key);
        editor.commit();
    }

}
