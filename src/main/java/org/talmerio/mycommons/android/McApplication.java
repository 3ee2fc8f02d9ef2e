package org.talmerio.mycommons.android;

import android.app.Application;

/**
 * 应用基类，保存当前运行的Application实例
 */
public class McApplication extends Application {
	private static McApplication mcAppInstance;

	@Override
	public void onCreate() {
		super.onCreate();
		mcAppInstance = this;
	}

	public static McApplication getMcAppInstance() {
		return mcAppInstance;
	}
}
