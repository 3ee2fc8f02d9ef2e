package com.braredex.parntermanager.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppSecurityManagerTest {
	@Test
	public void desRoundTripWithTokenKey() {
		AppSecurityManager sm = AppSecurityManager.getInstance();
		String enc = sm.desEncrypt("tok12345xyz", "42");
		assertNotEquals("42", enc);
		assertEquals("42", sm.desDecrypt("tok12345xyz", enc));
		assertEquals("42", AppSecurityManager.desEncryptRsaKey(sm.desEncrypt("", "42")));
	}
}
