/*
 * Shared base for the business-screen tests: every test starts logged in, builds screens with
 * Robolectric and drives their lists through the helpers here. next reads the intent a screen
 * started, checks its target and builds that screen from it, so each call must follow the click
 * that starts the screen. The row helpers go through the list's adapter rather than its laid-out
 * children, so rows count even when nothing is drawn. The timing helpers advance the main looper
 * past the pull delay and up to the moment a list's data is cleared.
 */
package com.braredex.parntermanager.business;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.braredex.parntermanager.ServerTest;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.time.LocalDate;

/** The business screens against the stand-in, logged in as partner 880001. */
public abstract class BusinessTest extends ServerTest {
	@Before
	public void loggedIn() {
		logIn("880001", "123456");
		// Dropping the activities the login started means the first next call in a test sees only
		// what the test itself opens.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	/** The screen that a started: checks its class and runs it. */
	static <T extends Activity> T next(Activity a, Class<T> screen) {
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static View row(ListView list, int i) {
		// Inflates row i afresh from the adapter with no view to reuse, so it also works on rows
		// that are not on screen.
		return list.getAdapter().getView(i, null, list);
	}

	static int rows(ListView list) {
		// A list with no adapter yet counts as empty, so await conditions can be polled before the
		// first reply sets one.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static void setText(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** A date as the date pickers write it (yyyy-M-d), days before today. */
	static String daysAgo(int days) {
		LocalDate d = LocalDate.now().minusDays(days);
		// Month and day carry no zero padding, so 5 March 2025 becomes 2025-3-5, unlike
		// LocalDate.toString.
		return d.getYear() + "-" + d.getMonthValue() + "-" + d.getDayOfMonth();
	}

	/** Lets a pull-to-refresh's 2 s delay pass, then waits until the list holds n rows. */
	static void afterPull(ListView list, int n) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		await(() -> rows(list) == n);
	}

	/**
	 * Runs the main looper task by task until the list's data is empty, then lays the list out
	 * moved by a pixel, as the pull header moves it, before the reply is handled.
	 */
	static void layOutWhenEmptied(ListView list) {
		// The bound of 100 tasks ends the loop if the list never empties, and the shifted layout
		// is then done anyway.
		for (int i = 0; i < 100 && rows(list) > 0; i++) {
			shadowOf(Looper.getMainLooper()).runToNextTask();
		}
		list.layout(list.getLeft(), list.getTop() + 1, list.getRight(), list.getBottom() + 1);
	}
}
