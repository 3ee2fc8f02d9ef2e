/*
 * Holds app-wide constants: image cache sizes, a password regex, an update download folder on
 * external storage, broadcast action names built on one package prefix, and the int codes and key
 * names that go with them. The password regex accepts 6 to 16 characters but rejects a value made
 * only of digits, only of ASCII letters, or only of '_' and '@'; e.g. abc123 passes and 123456
 * fails. APP_FILE_PATH is computed once, when the class loads. COMMUNITY_MESSAGE_NUM is the one
 * mutable static, a counter shared by any code that reads or writes it.
 */
package com.braredex.parntermanager.common;

import android.os.Environment;

import java.io.File;

public class Constant {
	/**
	 * 图片框架内存缓存大小
	 */
	public static final int LRUMEMORYCACHESIZE = 1024 * 1024 * 2;

	/**
	 * 图片框架硬盘缓存文件个数
	 */
	public static final int DISCCACHEFILECOUNT = 100;

	/**
	 * 图片框架硬盘缓存大小
	 */
	public static final int DISCCACHESIZE = 50 * 1024 * 1024;

	/**
	 * 图片框架内存缓存大小
	 */
	public static final int MEMORYCACHESIZE = 1024 * 1024 * 2;

	/**
	 * 密码正则式
	 */
	public static final String PASSWORD_REGEX = "(?!^\\d+$)(?!^[a-zA-Z]+$)(?!^[_@]+$).{6,16}";

	/**
	 * app下载的目录
	 */
	public static final String APP_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "smartcommunity";

	/**
	 * 验证码有效时长
	 */
	public static final int IDENTIFY_CODE_DURATION = 60;

	/** 本地广播  **/
	public static final String ACTION_LOCAL = "com.braredex.parntermanager.ACTION_LOCAL";
	/** 页面跳转名称  **/
	public static final String ACTION_NAME = "id";
	/**
	 * Package-private prefix; each broadcast action below is this prefix plus a class-style
	 * suffix.
	 */
	static final String BASE_ACTION = "com.braredex.parntermanager.";
	
	/**
	 * The actions are compile-time constants, so each string equals the prefix joined to its
	 * suffix, e.g. the prefix followed by ui.activity.me.PhotoAlbum_Broadcast.
	 */
	public static final class SmartCommnityBroadcastAction {
		/** 首页广播**/
		public static final String HomePage_Broadcast = BASE_ACTION + "ui.activity.homepage.HomePage_Broadcast";
		/** 动态界面广播  **/
		public static final String Dynamic_Broadcast = BASE_ACTION + "ui.activity.homepage.Dynamic_Broadcast";
		/** 消息列表界面广播  **/
		public static final String MessageList_Broadcast = BASE_ACTION + "ui.activity.homepage.MessageList_Broadcast";
		/** 动态详细界面广播   **/
		public static final String DynamicDetail_Broadcast = BASE_ACTION + "ui.activity.homepage.DynamicDetail_Broadcast";
		/** 政务详细界面广播 **/
		public static final String GovernmentDetail_Broadcast = BASE_ACTION + "ui.activity.homepage.GovernmentDetail_Broadcast";
		/** 相册广播**/
		public static final String PhotoAlbum_Broadcast = BASE_ACTION + "ui.activity.me.PhotoAlbum_Broadcast";
		/** 邻居广播**/
		public static final class Neighbor  {
			public static final String Neighbor_Broadcast = BASE_ACTION + "ui.activity.neighbor.Neighbor_Broadcast";
			public static final String Neighbor_Type = "Neighbor_Type";
			public static final String Neighbor_Obj = "Neighbor_Obj";
			/**
			 * These codes are unique only within this class; GroupDetail and GroupList reuse the
			 * values 1 to 3 with other meanings, so a receiver must know which broadcast it got.
			 */
			public static final int Fresh_data = 1;
			public static final int Inflate_data = 2;
			public static final int Fresh_NewFriend = 3;
		}
		/** 邻友圈详情广播**/
		public static final class GroupDetail {
			public static final String GroupDetail_Broadcast = BASE_ACTION + "ui.activity.neighbor.GroupDetail_Broadcast";
			public static final String GroupDetail_Type = "GroupDetail_Type";
			public static final String GroupDetail_Obj = "GroupDetail_Obj";
			public static final int Fresh_data = 1;
			public static final int Modify_Group = 2;
			public static final int Modify_Name = 3;
		}
		/** 邻友列表详情广播**/
		public static final class GroupList {
			public static final String GroupList_Broadcast = BASE_ACTION + "ui.activity.neighbor.GroupList_Broadcast";
			public static final String GroupList_Type = "GroupList_Type";
			public static final String GroupList_Obj = "GroupList_Obj";
			public static final int Delete_Group = 1;
			public static final int Modify_Group = 2;
			public static final int Modify_Group_name = 3;
		}
	}
	
	/**消息列表未读消息**/
	public static int COMMUNITY_MESSAGE_NUM = 0;
	
	/** token key  **/
	public static final String TOKEN_108 = "AS108";
	public static final String TOKEN_105 = "AS105";	
	
	/**
	 * InputSHTCardPasswordActivity is 0x01+1, that is 2, one more than InputCardActivity.
	 */
	public static final class SHTMessage  {
		/** 页面编号  **/
		public static final class Activity_Number{
			/**InputCardActivity**/
			public static final int InputCardActivity= 0x01;
			/**InputSHTCardPasswordActivity **/
			public static final int InputSHTCardPasswordActivity= 0x01+1;
		}
		/** Message_Type 类别  **/
		public static final class Message_Type{
			/**取消绑定**/
			public static final int Me_SHTBind_Cancel= 0x01;
		}
		/** Broadcast广播名称  **/
		public static final String BroadCast_Message = "com.braredex.parntermanager.message_ActivityNumber";
		/** message传递参数名称  **/
		public static final String Message_obj="Message_obj";
	}
	
	/** 使用高德地图  **/
	public static final boolean USE_AMAP=true;
}
