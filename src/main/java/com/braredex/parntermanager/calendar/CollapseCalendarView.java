/*
 * Draws the calendar held by a CalendarManager. The constructor inflates a header with a title,
 * prev and next buttons and a row of weekday labels. populateLayout then fills the weeks container
 * with rows of seven day cells, covering the manager's from..to range. Nothing is drawn until init
 * supplies the manager. Every later change (prev, next, a day tap, showChinaDay) first updates the
 * manager or the flag and then rebuilds every row. On a tap the new day is stored and redrawn
 * before the listener is called, so the listener already sees it selected.
 */
package com.braredex.parntermanager.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braredex.parntermanager.R;
import com.braredex.parntermanager.calendar.manager.CalendarManager;

import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;

/**
 * Calendar showing the month, or the week, that its CalendarManager holds; prev/next move it
 * within the manager's bounds and a tapped day is selected and reported through OnDateSelect.
 */
public class CollapseCalendarView extends LinearLayout {
	private CalendarManager mManager;
	private OnDateSelect mListener;
	private boolean mShowChinaDay;
	private final TextView mTitle;
	private final View mPrev, mNext;
	private final LinearLayout mWeeks;

	public CollapseCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.activity_calendar_layout, this, true);
		mTitle = (TextView) findViewById(R.id.title);
		mPrev = findViewById(R.id.prev);
		mNext = findViewById(R.id.next);
		mWeeks = (LinearLayout) findViewById(R.id.weeks);
		LinearLayout days = (LinearLayout) findViewById(R.id.days);
		// The labels are added in the array's order, while the cells below always start on Monday;
		// the columns line up only when the array starts on Monday.
		for (String name : getResources().getStringArray(R.array.weeks)) {
			TextView tv = (TextView) inflater.inflate(R.layout.week_layout, days, false);
			tv.setText(name);
			days.addView(tv);
		}
		mPrev.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Requires init to have run, since mManager is only assigned there; prev ignores
				// the call when hasPrev is false, and the redraw then changes nothing.
				mManager.prev();
				populateLayout();
			}
		});
		mNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mManager.next();
				populateLayout();
			}
		});
	}

	public void init(CalendarManager manager) {
		mManager = manager;
		populateLayout();
	}

	/** Draws the days the manager shows now. */
	public void populateLayout() {
		// Calls made before init, such as showChinaDay, only store their state; the first init
		// draws with it.
		if (mManager == null) return;
		mTitle.setText(mManager.getHeaderText());
		mPrev.setEnabled(mManager.hasPrev());
		mNext.setEnabled(mManager.hasNext());
		// Every call rebuilds all rows from scratch, so old cells and their click listeners are
		// dropped rather than updated.
		mWeeks.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		LinearLayout row = null;
		for (LocalDate day = mManager.getFrom(); !day.isAfter(mManager.getTo()); day = day.plusDays(1)) {
			// A new row starts every seven cells. The manager's range runs from a Monday to a
			// Sunday, so every row is full. Example: a month grid covering five weeks has 35 days
			// and gives five rows.
			if (row == null || row.getChildCount() == DateTimeConstants.DAYS_PER_WEEK) {
				row = new LinearLayout(getContext());
				mWeeks.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			row.addView(dayView(inflater, row, day));
		}
	}

	private View dayView(LayoutInflater inflater, ViewGroup row, final LocalDate day) {
		View cell = inflater.inflate(R.layout.day_layout, row, false);
		TextView tvDay = (TextView) cell.findViewById(R.id.tvDayView);
		tvDay.setText(mManager.getDayName(day));
		cell.findViewById(R.id.tvChina).setVisibility(mShowChinaDay ? VISIBLE : GONE);
		// Today is compared with LocalDate.now() at draw time, so the dot moves only on the next
		// redraw after midnight.
		cell.findViewById(R.id.view_point).setVisibility(day.equals(LocalDate.now()) ? VISIBLE : INVISIBLE);
		boolean selected = day.equals(mManager.getSelectedDay());
		if (selected) cell.setBackgroundResource(R.color.cal_blue_dark);
		// Days outside minDate..maxDate get the lightest colour and no click listener, so they
		// can't be selected even though they are drawn.
		if (!mManager.isEnabled(day)) {
			tvDay.setTextColor(getResources().getColor(R.color.text_super_light));
			return cell;
		}
		// Colour priority: selected first, then days of the shown month, then the leading and
		// trailing days of neighbouring months (in WEEK state every day counts as in month).
		tvDay.setTextColor(getResources().getColor(selected ? R.color.white
				: mManager.isInMonth(day) ? R.color.text_calendar : R.color.text_calendar_out_month));
		cell.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mManager.selectDay(day);
				populateLayout();
				if (mListener != null) mListener.onDateSelected(day);
			}
		});
		return cell;
	}

	/** Shows or hides the Chinese-calendar line under each day. */
	public void showChinaDay(boolean show) {
		mShowChinaDay = show;
		populateLayout();
	}

	public void setDateSelectListener(OnDateSelect listener) {
		mListener = listener;
	}

	public interface OnDateSelect {
		void onDateSelected(LocalDate date);
	}
}
