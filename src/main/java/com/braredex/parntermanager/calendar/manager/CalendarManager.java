package com.braredex.parntermanager.calendar.manager;

import org.joda.time.LocalDate;

// SKELETON: to be written
public class CalendarManager {
	public enum State {
		MONTH, WEEK
	}

	public CalendarManager(LocalDate selected, State state, LocalDate minDate, LocalDate maxDate) {
	}

	public State getState() {
		return null;
	}

	public boolean toggleView() {
		return false;
	}
}
