/*
 * Holds the calendar's navigation state: the selected day, MONTH or WEEK mode, and the
 * Monday..Sunday range being shown. show recomputes month, from and to from one day, and the
 * constructor, toggleView, prev and next all go through it. hasPrev and hasNext compare that range
 * with the fixed minDate and maxDate, and prev and next refuse to step past them. Header and day
 * texts come from a built-in Formatter.
 */
package com.braredex.parntermanager.calendar.manager;

import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;

/**
 * Keeps the selected day, the state (a whole month or the week of one day) and the
 * days shown, which move back and forth within minDate..maxDate. Weeks start on Monday.
 */
public class CalendarManager {
	public enum State {
		MONTH, WEEK
	}

	private LocalDate selected;
	private State state;
	private final LocalDate minDate;
	private final LocalDate maxDate;
	/** first day of the month shown (in WEEK state: the month of the week's Monday) */
	private LocalDate month;
	/** first and last day shown: Monday .. Sunday */
	private LocalDate from, to;

	private final Formatter formatter = new Formatter() {
		@Override
		public String getHeaderText(int month, LocalDate weekStartDate, LocalDate weekEndDate, LocalDate selectedDate) {
			// a month's first row may begin in the month before: its Sunday is in the month
			LocalDate inMonth = weekStartDate.getMonthOfYear() == month ? weekStartDate : weekStartDate.plusDays(6);
			return inMonth.getYear() + "年" + month + "月";
		}

		@Override
		public String getDayName(LocalDate date) {
			return String.valueOf(date.getDayOfMonth());
		}
	};

	public CalendarManager(LocalDate selected, State state, LocalDate minDate, LocalDate maxDate) {
		this.selected = selected;
		this.state = state;
		this.minDate = minDate;
		this.maxDate = maxDate;
		show(selected);
	}

	/** Shows the month or the week that holds day. */
	private void show(LocalDate day) {
		if (state == State.MONTH) {
			month = day.withDayOfMonth(1);
			// The grid is widened to whole weeks. Example: for a month starting on a Wednesday,
			// from is the Monday two days before, in the previous month; to is likewise pushed
			// forward to the Sunday after the last day.
			from = month.withDayOfWeek(DateTimeConstants.MONDAY);
			to = month.dayOfMonth().withMaximumValue().withDayOfWeek(DateTimeConstants.SUNDAY);
		} else {
			from = day.withDayOfWeek(DateTimeConstants.MONDAY);
			to = from.plusDays(6);
			// A week spanning two months is labelled with the month of its Monday.
			month = from.withDayOfMonth(1);
		}
	}

	public State getState() {
		return state;
	}

	/** Switches MONTH <-> WEEK and shows the selected day's month or week. */
	public boolean toggleView() {
		// Always returns true. It re-centres on the selected day, so any browsing done with prev
		// and next is discarded.
		state = state == State.MONTH ? State.WEEK : State.MONTH;
		show(selected);
		return true;
	}

	public boolean hasPrev() {
		// Navigation stays allowed while the range starts strictly after minDate; a range can
		// still contain days before minDate, which the view greys out through isEnabled.
		return from.isAfter(minDate);
	}

	public boolean hasNext() {
		return to.isBefore(maxDate);
	}

	public void prev() {
		// Moving changes only the days shown, never the selected day. MONTH steps from the first
		// of the month, so the day of month can't overflow into the next month.
		if (hasPrev()) show(state == State.MONTH ? month.minusMonths(1) : from.minusWeeks(1));
	}

	public void next() {
		if (hasNext()) show(state == State.MONTH ? month.plusMonths(1) : from.plusWeeks(1));
	}

	public LocalDate getFrom() {
		return from;
	}

	public LocalDate getTo() {
		return to;
	}

	/** A day of the month shown (in WEEK state every day shown counts). */
	public boolean isInMonth(LocalDate day) {
		// Only the month number is compared, which is enough because the grid never spans more
		// than three consecutive months.
		return state == State.WEEK || day.getMonthOfYear() == month.getMonthOfYear();
	}

	public boolean isEnabled(LocalDate day) {
		return !day.isBefore(minDate) && !day.isAfter(maxDate);
	}

	public LocalDate getSelectedDay() {
		return selected;
	}

	public void selectDay(LocalDate day) {
		selected = day;
	}

	public String getHeaderText() {
		return formatter.getHeaderText(month.getMonthOfYear(), from, to, selected);
	}

	public String getDayName(LocalDate day) {
		return formatter.getDayName(day);
	}
}
