package com.braredex.parntermanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as a user would, against the backend stand-in (started by ServerTest on a loopback
 * port): launches StartActivity from the launcher intent, follows the screens it opens and shows
 * the one that ends up in front (its texts printed, a PNG saved). Not part of the test suite:
 *
 *   mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 *     [-Dpartner.id=880001 -Dpartner.password=123456]  log in first
 *     [-Dlaunches=2]                                     launch again (the first launch shows the guide)
 *     [-Dpng=/tmp/partner-manager.png]
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp extends ServerTest {

	@Test
	public void run() throws Exception {
		if (System.getProperty("partner.id") != null) {
			logIn(System.getProperty("partner.id"), System.getProperty("partner.password", ""));
			shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		}
		Activity front = null;
		for (int i = Integer.getInteger("launches", 1); i > 0; i--) {
			Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			front = follow(launch);
		}
		String png = System.getProperty("png", "/tmp/partner-manager.png");
		show("Screen in front", front, png);
		if (front instanceof TabActivity) {
			// Robolectric can't start a tab's activity inside the TabHost: the current tab's
			// screen is run on its own from the tab's intent.
			Intent tab = shadowOf(shadowOf(((TabActivity) front).getTabHost()).getCurrentTabSpec()).getContentAsIntent();
			show("Its current tab", start(tab), png.replace(".png", "-tab.png"));
		}
	}

	private static void show(String what, Activity activity, String png) throws Exception {
		System.out.println(what + ": " + activity.getClass().getSimpleName());
		View screen = activity.getWindow().getDecorView();
		printTexts(screen);
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png);
	}

	/** Starts the intent's screen and each screen it opens, until one stays in front for 3 s. */
	private static Activity follow(Intent intent) throws Exception {
		Activity activity = null;
		while (intent != null) {
			System.out.println("-> " + intent.getComponent().getShortClassName());
			activity = start(intent);
			intent = null;
			for (int waited = 0; waited < 3000 && intent == null; waited += 100) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(20); // replies come from the stand-in on other threads
				intent = shadowOf(activity).getNextStartedActivity();
			}
		}
		return activity;
	}

	private static Activity start(Intent intent) throws Exception {
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
				intent).setup().get();
	}

	private static void printTexts(View view) {
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText().toString().replace('\n', ' '));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
