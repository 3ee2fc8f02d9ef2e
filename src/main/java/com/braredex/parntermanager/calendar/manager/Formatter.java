/*
 * Contract for turning Joda LocalDate values into a calendar header text for a week range and a
 * per-day name.
 */
package com.braredex.parntermanager.calendar.manager;

import android.support.annotation.NonNull;

import org.joda.time.LocalDate;

public interface Formatter {
	public String getHeaderText(int month, @NonNull LocalDate weekStartDate, @NonNull LocalDate weekEndDate, @NonNull LocalDate selectedDate);

	public String getDayName(@NonNull LocalDate date);

}
