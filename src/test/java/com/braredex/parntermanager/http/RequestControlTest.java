/*
 * Checks how RequestControl.params turns the public fields of a BaseRequest subclass into
 * key-value parameters. @ReqParam renames a field or keeps it out, and its security setting
 * encrypts the value with DES under the app key or RSA under the server's public key. A server key
 * pair is installed first so that RSA values can be opened with its private key. params collects
 * the result into a map by key, and the tests compare the key sets in sorted order.
 */
package com.braredex.parntermanager.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.braredex.parntermanager.annotation.ReqParam;
import com.braredex.parntermanager.annotation.SecurityType;
import com.braredex.parntermanager.http.request.BaseRequest;
import com.braredex.parntermanager.http.request.PostRequest;
import com.braredex.parntermanager.security.AppSecurityManager;
import com.braredex.parntermanager.security.AppSecurityManagerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

/** The rules by which a request's fields become its parameters. */
@RunWith(RobolectricTestRunner.class)
public class RequestControlTest {
	/**
	 * Req has one field per rule: the expected keys show that shownOnly (asParam = false), the
	 * null unset and the package-private notPublic give no parameter, while the unannotated page
	 * goes out under its own name as "2".
	 */
	public static class Req extends BaseRequest {
		@ReqParam("store_id") public String storeId = "880001";
		@ReqParam(asParam = false) public String shownOnly = "x";
		public String unset;
		public int page = 2;
		@ReqParam(security = SecurityType.Des) public String pwd = "secret";
		@ReqParam(value = "tk", security = SecurityType.Rsa) public String token = "T0";
		String notPublic = "n";
		{ url = "https://merappsrv.example/service/x"; }
	}

	static Map<String, String> params(BaseRequest req) {
		Map<String, String> map = new HashMap<String, String>();
		// A repeated key would overwrite the earlier value in the map; no repeats are expected
		// here.
		for (KeyValue kv : RequestControl.params(req)) {
			map.put(kv.key, kv.value);
		}
		return map;
	}

	@Test
	public void namesLeavesOutAndEncrypts() throws Exception {
		KeyPair server = AppSecurityManagerTest.installServerKey();
		Map<String, String> p = params(new Req());
		assertEquals("[page, pwd, store_id, tk]", new java.util.TreeSet<String>(p.keySet()).toString());
		assertEquals("880001", p.get("store_id"));
		assertEquals("2", p.get("page"));
		assertEquals("secret", AppSecurityManager.desDecryptWithAppKey(p.get("pwd")));
		assertEquals("T0", AppSecurityManagerTest.rsa(Cipher.DECRYPT_MODE, server.getPrivate(), p.get("tk")));
	}

	@Test
	public void postRequestAddsItsExtraParams() throws Exception {
		KeyPair server = AppSecurityManagerTest.installServerKey();
		PostRequest req = new PostRequest();
		req.uid = "U";
		req.token = "T1";
		// Parameters added through addPostParam are sent under their own keys, and the field
		// holding them must not appear as postParams.
		req.addPostParam(new KeyValue("nickname", "老王"));
		Map<String, String> p = params(req);
		assertEquals("[nickname, token, uid]", new java.util.TreeSet<String>(p.keySet()).toString());
		assertEquals("老王", p.get("nickname"));
		// The token goes out RSA-encrypted with the server's public key, so only the private key
		// opens it.
		assertEquals("T1", AppSecurityManagerTest.rsa(Cipher.DECRYPT_MODE, server.getPrivate(), p.get("token")));
		assertFalse(p.containsKey("postParams"));
	}
}
