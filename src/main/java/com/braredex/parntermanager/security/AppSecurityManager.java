/*
 * DES and RSA helpers used on request parameters and response fields. Both wrap a javax.crypto
 * Cipher through crypt and exchange Base64 text without line breaks. DES takes the caller's key or
 * falls back to the built-in application key. RSA reads the public key from the default shared
 * preferences on every call, so that key must be stored before any RSA use.
 */
package com.braredex.parntermanager.security;

import android.text.TextUtils;
import android.util.Base64;

import com.braredex.parntermanager.data.AppSharePreference;

import java.nio.charset.Charset;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 接口数据的加密解密。
 * DES：DES/ECB/PKCS5Padding，密钥取key的前8个字节(不足补0)，key为空时用应用密钥；结果Base64。
 * RSA：服务器的公钥(app/init下发，保存为"rsakey")，RSA/ECB/PKCS1Padding；结果Base64。
 */
public class AppSecurityManager {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	/** 应用与服务器共用的DES密钥 */
	private static final String APP_DES_KEY = "Pm2016Sh";

	private static AppSecurityManager instance;

	public static AppSecurityManager getInstance() {
		if (instance == null) {
			instance = new AppSecurityManager();
		}
		return instance;
	}

	/**
	 * 解开服务器用应用密钥DES加密的值(app/init、登录等返回的字段)；空值原样返回
	 */
	public static String desDecryptWithAppKey(String data) {
		return getInstance().desDecrypt("", data);
	}

	public String desEncrypt(String key, String data) {
		// A null input passes through as null, but an empty string is still encrypted; desDecrypt,
		// by contrast, returns empty input unchanged.
		if (data == null) {
			return null;
		}
		return Base64.encodeToString(des(Cipher.ENCRYPT_MODE, key, data.getBytes(UTF8)), Base64.NO_WRAP);
	}

	public String desDecrypt(String key, String data) {
		if (TextUtils.isEmpty(data)) {
			return data;
		}
		return new String(des(Cipher.DECRYPT_MODE, key, Base64.decode(data, Base64.NO_WRAP)), UTF8);
	}

	/** 用服务器公钥加密 */
	public String rsaEncrypt(String data) {
		if (data == null) {
			return null;
		}
		return Base64.encodeToString(rsa(Cipher.ENCRYPT_MODE, data.getBytes(UTF8)), Base64.NO_WRAP);
	}

	/** 用服务器公钥解开服务器私钥加密的值(如token) */
	public String rsaDecrypt(String data) {
		if (TextUtils.isEmpty(data)) {
			return data;
		}
		return new String(rsa(Cipher.DECRYPT_MODE, Base64.decode(data, Base64.NO_WRAP)), UTF8);
	}

	private static byte[] des(int mode, String key, byte[] input) {
		String k = TextUtils.isEmpty(key) ? APP_DES_KEY : key;
		return crypt("DES/ECB/PKCS5Padding", mode,
				new SecretKeySpec(Arrays.copyOf(k.getBytes(UTF8), 8), "DES"), input);
	}

	private static byte[] rsa(int mode, byte[] input) {
		// If the stored text is not a valid X.509 public key, generatePublic fails and
		// IllegalStateException is thrown.
		String rsakey = AppSharePreference.getDefaultSharedPreferences().getString(
				AppSharePreference.DefaultConst.RSAKEY, "");
		try {
			Key publicKey = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(rsakey, Base64.NO_WRAP)));
			// PKCS1 padding limits one block to the key size minus 11 bytes. Example: with a
			// 1024-bit key at most 117 bytes can be encrypted, and longer input makes doFinal
			// fail.
			return crypt("RSA/ECB/PKCS1Padding", mode, publicKey, input);
		} catch (java.security.GeneralSecurityException e) {
			throw new IllegalStateException("rsakey", e);
		}
	}

	private static byte[] crypt(String transformation, int mode, Key key, byte[] input) {
		try {
			Cipher cipher = Cipher.getInstance(transformation);
			cipher.init(mode, key);
			return cipher.doFinal(input);
		} catch (java.security.GeneralSecurityException e) {
			// Any cipher failure, including bad padding from a wrong key, becomes an unchecked
			// IllegalArgumentException named after the transformation. In RequestControl.params it
			// reaches the callback's onException.
			throw new IllegalArgumentException(transformation, e);
		}
	}
}
