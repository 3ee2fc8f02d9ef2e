/*
 * Starts the system call, dialer and SMS screens for a phone number, and reads phone numbers with
 * display names from the contacts provider. Each launch adds FLAG_ACTIVITY_NEW_TASK, so it can
 * start from a context that is not an Activity.
 */
package com.braredex.parntermanager.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 拨打电话工具
 */
public class UtilPhone {
    /**
     * 直接拨打电话
     */
    public static void startActivityToCall(Context context, String number){
    	// ACTION_CALL places the call at once without showing the dialer, which requires the
    	// CALL_PHONE permission.
    	Uri uri = Uri.parse("tel:" + number);
    	Intent it = new Intent(Intent.ACTION_CALL, uri);
    	//添加新的任务栈
    	it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	context.startActivity(it);
    }
    
    /**
	 * 调用系统拨号界面
	 */
    public static void startActivityToDial(Context context, String phone){
    	Intent intent = new Intent();
    	Uri uri = Uri.parse("tel:" + phone);
    	// ACTION_DIAL only opens the dialer with the number filled in; the user still has to press
    	// call.
    	intent.setAction(Intent.ACTION_DIAL);
    	intent.setData(uri);
    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	context.startActivity(intent);
    }
    
    /**
	 * 调用系统短信界面
	 * 
	 * @param phone
	 */
    public static void startActivityToSendMsg(Context context, String phone, String content){
    	Intent intent = new Intent(Intent.ACTION_SENDTO);
    	intent.setData(Uri.parse("smsto:" + phone));
    	// The sms_body extra fills in the message text in the messaging app.
    	intent.putExtra("sms_body", content);
    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	context.startActivity(intent);
    }
    
    /**
	 * 获取联系人信息
	 * 
	 */
	public List<String> getLocalContactsInfos(Context context) {
	    // Unlike the launch helpers, this is an instance method, so it needs a UtilPhone object.
	    List<String> phoneList = new ArrayList<String>();
	    ContentResolver resolver = context.getContentResolver();
	    
	    // content://com.android.contacts/data/phones
	    Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
	    
	    String[] projection = { 
	    		ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
	            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
	            ContactsContract.CommonDataKinds.Phone.NUMBER  };
	    
	    // 联系人信息
	    Cursor cursor = resolver.query(uri, projection, null, null, null);
	    // A null cursor gives an empty list, never null.
	    if (cursor != null) {
	        while (cursor.moveToNext()) {
	            String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
	            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
	            // Each row of the phone table becomes "number       name", so a contact with two
	            // numbers appears twice.
	            phoneList.add(number +"       " +name);
	            Log.e("UtilPhone", "contact " + phoneList.size());
	        }
	        cursor.close();
	        return phoneList;
	    }
	    return phoneList;
	}
}
