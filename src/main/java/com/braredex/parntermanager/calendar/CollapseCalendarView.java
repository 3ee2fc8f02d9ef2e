package com.braredex.parntermanager.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.braredex.parntermanager.calendar.manager.CalendarManager;

import org.joda.time.LocalDate;

// SKELETON: to be written
public class CollapseCalendarView extends LinearLayout {
	public CollapseCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(CalendarManager manager) {
	}

	public void populateLayout() {
	}

	public void showChinaDay(boolean show) {
	}

	public void setDateSelectListener(OnDateSelect listener) {
	}

	public interface OnDateSelect {
		void onDateSelected(LocalDate date);
	}
}
