/*
 * Sends RSA library log messages to McLog at debug level.
 */
package com.galbevel.lib.rsa;

import org.talmerio.mycommons.android.log.McLog;

public class RsaLog {
	public static void log(String msg) {
		McLog.d(msg);
	}
}
