/*
 * Drives a CollapseCalendarView through a CalendarManager that starts in month mode, bounded from
 * 10 Nov 2024 to 20 Jan 2025, with 11 Dec 2024 selected. The helpers read the view's title and
 * flatten the rows under R.id.weeks into one list of day cells, seven per row, so indexes count
 * from the top-left cell. The test checks that prev and next disable at the month or week holding
 * a bound, and that days outside the bounds are not clickable. It also checks that toggling the
 * manager's state and calling populateLayout switches between week and month rows around the
 * selected date.
 */
package com.braredex.parntermanager.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.braredex.parntermanager.R;
import com.braredex.parntermanager.calendar.manager.CalendarManager;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CollapseCalendarViewTest {
	private CollapseCalendarView view;

	@Test
	public void monthWeekToggleBoundsAndTappedDay() {
		CalendarManager manager = new CalendarManager(new LocalDate(2024, 12, 11), CalendarManager.State.MONTH,
				new LocalDate(2024, 11, 10), new LocalDate(2025, 1, 20));
		view = new CollapseCalendarView(RuntimeEnvironment.getApplication(), null);
		final List<LocalDate> tapped = new ArrayList<LocalDate>();
		view.setDateSelectListener(new CollapseCalendarView.OnDateSelect() {
			@Override
			public void onDateSelected(LocalDate date) {
				tapped.add(date);
			}
		});
		view.init(manager);
		assertEquals("2024年12月", title()); // its rows run Mon 25 Nov .. Sun 5 Jan
		// There are six rows of seven, since 25 Nov to 5 Jan is 6 + 31 + 5 = 42 days.
		assertEquals(42, days().size());

		click(R.id.prev);
		click(R.id.prev); // November holds the min: no further back
		assertEquals("2024年11月", title());
		assertFalse(view.findViewById(R.id.prev).isEnabled());
		assertFalse(days().get(4).isClickable()); // 1 Nov, before min
		click(R.id.next);
		click(R.id.next);
		// November to January takes two clicks; the third meets a disabled button and must leave
		// the title on January.
		click(R.id.next);
		assertEquals("2025年1月", title());
		assertFalse(view.findViewById(R.id.next).isEnabled());

		// Index 7 is the first cell of the second row, because January's rows start on Mon 30 Dec.
		days().get(7).performClick(); // Mon 6 Jan
		assertEquals(new LocalDate(2025, 1, 6), tapped.get(0));

		manager.toggleView(); // as the fragment does before it lists the day's coupons
		// populateLayout is called after each toggle to rebuild the rows from the manager's new
		// state.
		view.populateLayout();
		assertEquals(CalendarManager.State.WEEK, manager.getState());
		// Week mode shows 6-12 Jan, the week of the tapped day, so the tap also moved the
		// selection from 11 Dec.
		assertEquals("[6, 7, 8, 9, 10, 11, 12]", dayTexts().toString());
		// From 6-12 Jan two steps reach 20-26 Jan, and the third is blocked, so the rows stay
		// there.
		click(R.id.next);
		click(R.id.next);
		click(R.id.next); // 20-26 Jan holds the max
		assertEquals("[20, 21, 22, 23, 24, 25, 26]", dayTexts().toString());
		assertFalse(days().get(1).isClickable()); // 21 Jan, after max

		manager.toggleView();
		view.populateLayout();
		assertEquals(CalendarManager.State.MONTH, manager.getState());
		// January fills five rows, since 30 Dec to 2 Feb is 2 + 31 + 2 = 35 days.
		assertEquals(35, days().size()); // January, which holds the selected 6 Jan
		// Only the one tap was reported; paging and toggling did not call the listener.
		assertEquals(1, tapped.size());
	}

	private void click(int id) {
		view.findViewById(id).performClick();
	}

	private String title() {
		return ((TextView) view.findViewById(R.id.title)).getText().toString();
	}

	private List<View> days() {
		List<View> days = new ArrayList<View>();
		ViewGroup weeks = (ViewGroup) view.findViewById(R.id.weeks);
		for (int r = 0; r < weeks.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) weeks.getChildAt(r);
			for (int c = 0; c < row.getChildCount(); c++) days.add(row.getChildAt(c));
		}
		return days;
	}

	private List<String> dayTexts() {
		List<String> texts = new ArrayList<String>();
		for (View day : days()) texts.add(((TextView) day.findViewById(R.id.tvDayView)).getText().toString());
		return texts;
	}
}
