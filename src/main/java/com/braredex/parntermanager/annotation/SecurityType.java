package com.braredex.parntermanager.annotation;

/**
 * Encryption applied to an annotated field; None leaves it plain.
 */
public enum SecurityType {	
	None,//不加密
	Des,//des加密
	Rsa//rsa加密
}
