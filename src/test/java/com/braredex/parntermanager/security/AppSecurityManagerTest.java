/*
 * Checks AppSecurityManager's DES and RSA helpers by round trips, with the server's side done in
 * plain JCE through rsa. installServerKey writes a fresh public key under "rsakey" in the default
 * shared preferences, where the manager reads it. It returns the pair so that tests,
 * RequestControlTest among them, can encrypt or decrypt with the private key as the server does.
 */
package com.braredex.parntermanager.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.util.Base64;

import com.braredex.parntermanager.data.AppSharePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

/** DES and RSA round trips as the callers use them; the server's side is played with plain JCE. */
@RunWith(RobolectricTestRunner.class)
public class AppSecurityManagerTest {
	/** Stores a new public key as app/init would ("rsakey") and returns the pair. */
	public static KeyPair installServerKey() throws Exception {
		// A fresh pair on every call means no test depends on a key left behind by another.
		KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		AppSharePreference.getDefaultSharedPreferences().edit().putString("rsakey",
				Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP)).commit();
		return pair;
	}

	public static String rsa(int mode, Key key, String text) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(mode, key);
		// Encryption returns Base64 without line breaks and decryption expects the same, which the
		// round trips with the manager require.
		return mode == Cipher.ENCRYPT_MODE
				? Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP)
				: new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
	}

	@Test
	public void desRoundTripWithTokenKey() {
		AppSecurityManager sm = AppSecurityManager.getInstance();
		String enc = sm.desEncrypt("tok12345xyz", "42");
		// The ciphertext must differ from the input, showing that the value was actually changed.
		assertNotEquals("42", enc);
		assertEquals("42", sm.desDecrypt("tok12345xyz", enc));
		// only the first 8 bytes of the key count; "" is the app key
		assertEquals("42", sm.desDecrypt("tok12345", enc));
		assertEquals("42", AppSecurityManager.desDecryptWithAppKey(sm.desEncrypt("", "42")));
		// An empty ciphertext decrypts to an empty string rather than failing.
		assertEquals("", AppSecurityManager.desDecryptWithAppKey(""));
	}

	@Test
	public void rsaWithTheServersKey() throws Exception {
		KeyPair server = installServerKey();
		AppSecurityManager sm = AppSecurityManager.getInstance();
		// the stored login's token comes encrypted with the server's private key
		assertEquals("token-880001", sm.rsaDecrypt(rsa(Cipher.ENCRYPT_MODE, server.getPrivate(), "token-880001")));
		// what the app sends (Rsa params, the login password) the server opens with its private key
		assertEquals("random123456", rsa(Cipher.DECRYPT_MODE, server.getPrivate(), sm.rsaEncrypt("random123456")));
		// An empty input to rsaDecrypt also gives an empty string.
		assertEquals("", sm.rsaDecrypt(""));
	}
}
