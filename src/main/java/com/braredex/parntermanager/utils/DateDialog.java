/*
 * Keeps a TextView and the last chosen year, month and day, and writes dates into that view as
 * year-month-day without zero padding. initDate seeds the fields from today and fills the view;
 * getDateDialog opens a picker starting at the stored fields and writes each selection back to the
 * fields and the view. Before initDate runs the fields are 0, which is what the picker then starts
 * from.
 */
package com.braredex.parntermanager.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 打开日期选择器dialog
 */
public class DateDialog {
	private Activity activity;
	private TextView et;
	public DateDialog(Activity activity,TextView et){
		this.activity =activity;
		this.et = et;
	}
	private int year;
	/**
	 * Zero-based as in Calendar, so one is added whenever it is displayed.
	 */
	private int month;
	private int day;
	
	/*
	 * oldday == 1 表示只返回月初 */
	public void initDate(int oldday){    
		Calendar mycalendar = Calendar.getInstance(Locale.CHINA);    
		Date mydate = new Date(); //获取当前日期Date对象   
		mycalendar.setTime(mydate);//为Calendar对象设置时间为当前日期    
		year = mycalendar.get(Calendar.YEAR); //获取Calendar对象中的年   
		month = mycalendar.get(Calendar.MONTH);//获取Calendar对象中的月  
		day = mycalendar.get(Calendar.DAY_OF_MONTH);//获取这个月的第几天   
		// With 1 the view shows the first of the month while the fields still hold today, so the
		// picker later opens on today.
		if(oldday == 1){
			et.setText(year + "-" + (month + 1) + "-" + 1);
		}else{
			et.setText(year + "-" + (month + 1) + "-" + day);
		}
	}   
 
	
    public void getDateDialog(){    
        DatePickerDialog dpd = new DatePickerDialog(activity,new DatePickerDialog.OnDateSetListener(){  
            
            		@Override    
				public void onDateSet(DatePicker view, int myyear, int monthOfYear,int dayOfMonth) {
			
				year = myyear;
				month = monthOfYear;
				day = dayOfMonth;
					et.setText(year + "-" + (month + 1) + "-" + day);                
				}
			},year,month,day);         
		dpd.show();     
	 }
}
