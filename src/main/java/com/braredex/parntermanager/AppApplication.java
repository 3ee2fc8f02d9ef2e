/*
 * Sets up shared app state when the process starts and keeps a list of open activities so they can
 * all be finished together. onCreate stores the static instance, deletes two WebView databases and
 * then calls init. init wires up the request singleton, gives the data cache its DB helper,
 * configures the image loader, records device info and sends the app-init request. When a stored
 * user-info string exists, it also sends a user-info request. The init response saves "udid" and
 * "rsakey" to shared preferences, and userInfo reads "udid" back from there.
 */
package com.braredex.parntermanager;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.braredex.parntermanager.common.Constant;
import com.braredex.parntermanager.data.AppSharePreference;
import com.braredex.parntermanager.data.DataCache;
import com.braredex.parntermanager.data.DeviceInfo;
import com.braredex.parntermanager.db.control.AppDbHelper;
import com.braredex.parntermanager.http.RequestControl;
import com.braredex.parntermanager.http.request.BaseRequest;
import com.braredex.parntermanager.http.request.app.AppInitReq;
import com.braredex.parntermanager.http.request.user.UserInfoReq;
import com.braredex.parntermanager.http.response.JsonObjResponse;
import com.braredex.parntermanager.http.response.JsonStrResponse;
import com.braredex.parntermanager.http.response.app.AppInitRes;
import com.braredex.parntermanager.preferences.UserInfoPreference;
import com.braredex.parntermanager.security.AppSecurityManager;
import com.braredex.parntermanager.ui.activity.MainActivity;
import com.braredex.parntermanager.utils.UtilDevice;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.talmerio.mycommons.android.McApplication;
import org.talmerio.mycommons.android.log.McLog;
import org.talmerio.mycommons.android.util.McApkUtil;
import org.talmerio.mycommons.android.util.McToastUtil;

public class AppApplication extends McApplication{
	/**
	 * Static flag that exit resets to false; nothing in this class sets it to true.
	 */
	public static boolean isRunning = false;
	private onUnReadMessageEventLienter unReadMessageListener;
	
	/**
	 * communityMsgNum reads this; a non-empty value counts as one message.
	 */
	public String message ;
	
	public boolean isShortCutTip = false;
	protected LocalBroadcastManager localBroadcastMng;
	public RequestControl requestControl;
	DataCache dataCache;
	public SharedPreferences mPreference;
	
    @Override
    public void onCreate() {
    	super.onCreate();
    	
        // Must come before init, because initImageLoader calls getInstance() and userInfo passes
        // instance to UserInfoPreference.
        instance = this;
        //创建默认的SharedPreferences对象
        mPreference = PreferenceManager.getDefaultSharedPreferences(this);
        // deleteDatabase simply returns false when the database does not exist, so first runs do
        // not fail.
        deleteDatabase("webview.db");
    	deleteDatabase("webviewCache.db");
        init();
    }
    
    
    public boolean isHasNewUnReadMessage()
	{
		// Returns false whatever the app's state is.
		return false;
	}
	
	/**
	 * The body is empty, so calls have no effect.
	 */
	public void setGroupSystemNotify(String group,boolean bSet)
	{
	}
    
    public void init()
	{
		localBroadcastMng = LocalBroadcastManager.getInstance(this);
		requestControl = RequestControl.getInstance();
		// The singleton is initialised here, before appInit and userInfo send their requests
		// through RequestControl.getInstance().
		requestControl.init();
		dataCache = DataCache.getInstance();
		// Other code then reaches the database through the shared DataCache singleton.
		dataCache.helper = new AppDbHelper(this);
		initImageLoader();
		deviceinfo();
		appInit();
		// The user-info request is only sent when a non-empty user-info string is already stored
		// under "userinfo".
		if(!TextUtils.isEmpty(UserInfoPreference.getInstance().getUserInfo(instance,"userinfo")))
		{
			userInfo();
		}
	}
    
    
    /**
     * Returns only 0 or 1: 1 when message is non-empty, and 0 for null or "".
     */
    public int communityMsgNum()
    {
    	int num = 0;
    	if(!TextUtils.isEmpty(message))
		{
			num = num+1;
		}
    	
    	return num;
    }
    
    
    /**
     * 获取当前运行的Application实例
     * @return
     */
	public static AppApplication getInstance() {
		return instance;
	}
	/**
	 * Stays null until onCreate runs, so getInstance() returns null before that.
	 */
	public static AppApplication instance;
	
	/**
     * 程序是否已切到后台
     * @return
     */
    public boolean isApplicationBroughtToBackground() 
    {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // The app's own process tells its importance; no list or no entry is treated as being in
        // the foreground.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null)
        {
            for (ActivityManager.RunningAppProcessInfo process : processes)
            {
                if (process.processName.equals(getPackageName()))
                {
                    // For example, a process reporting IMPORTANCE_FOREGROUND gives false, while
                    // any other importance, such as a background one, gives true.
                    return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        
        return false;
    }
    
    /**
     * 是否有手机锁屏
     * @return
     */
    public boolean isPhoneLocking() 
    {
    	KeyguardManager kgm = (KeyguardManager) this   
                .getSystemService(Context.KEYGUARD_SERVICE);
    	// Returns true while the keyguard is shown or input is restricted.
    	return kgm.inKeyguardRestrictedInputMode();
    }
    
    public static void initImageLoader()
	{
		
		// Although this method is static, getInstance() must already be set, so it may only be
		// called after onCreate.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getInstance())
		.threadPriority(Thread.NORM_PRIORITY - 2)
		.denyCacheImageMultipleSizesInMemory()
		.memoryCache(new LruMemoryCache(Constant.LRUMEMORYCACHESIZE))
		.memoryCacheSize(Constant.MEMORYCACHESIZE)
		.discCacheSize(Constant.DISCCACHESIZE)
		.discCache(new TotalSizeLimitedDiscCache(new File(Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"SHTSmartCommunity"+File.separator+"SHT_SmallStream"), Constant.DISCCACHESIZE))
		.discCacheFileCount(Constant.DISCCACHEFILECOUNT) //缓存的文件数量
		.tasksProcessingOrder(QueueProcessingType.LIFO)
		.build();
		
		// Configures the process-wide ImageLoader singleton that the rest of the app uses.
		ImageLoader.getInstance().init(config);
	}
    
    
    
    
    /******
     * 收集设备信息并存入DataCache
     */
    private void deviceinfo(){
    	
    	DeviceInfo Info = new DeviceInfo();
    	//1、设备号
    	Info.mac = UtilDevice.getLocalMacAddress();
    	//2、设备唯一标识(udid)
    	Info.udid = UtilDevice.getDeviceSerialNumber();
    	//3、设备串号(IMEI) 
    	Info.imei = UtilDevice.getIMEI();
    	//6、蓝牙(bluetooth)
    	Info.bluetooth = UtilDevice.getBluetooth();
    	//7、浏览器类型(clientInfo)
    	Info.clientInfo = UtilDevice.getDeviceType();
    	//8、操作系统类型及版本(osType)
    	Info.osType = UtilDevice.getSdkVersion();
    	//9、浏览器版本(broType)
    	Info.broType = UtilDevice.getVersionName();
    	//10、浏览器内核版本(broKernel)
    	Info.broKernel = UtilDevice.getKernelVersion();
    	//11、设备分辨率(clientRes)
    	Info.clientRes = UtilDevice.getWeithAndHeight();
    	//12、语言信息(langInfo)
    	Info.langInfo = UtilDevice.isZh();
    	
    	// Stored on the shared singleton so other classes can read the device values without
    	// collecting them again.
    	DataCache.getInstance().setDeviceInfo(Info);
    	
    	Log.d("mac", Info.mac);
    }

    /**
     * app、init 初始化
	 */
	public void appInit() {
		
		McLog.d("准备初始化~~~~~~~");

		// Filled from the same UtilDevice getters as deviceinfo, so the request matches what is
		// cached in DataCache.
		AppInitReq request = new AppInitReq();	
		request.device_type = UtilDevice.getDeviceType();
		request.device_id = UtilDevice.getDeviceSerialNumber();
		request.mac = UtilDevice.getLocalMacAddress();
		request.imei = UtilDevice.getIMEI();
		// Gives, for example, "android4.4" on Android 4.4.
		request.os = "android"+Build.VERSION.RELEASE;
		request.app_version = McApkUtil.getVersionName(this);
		request.langInfo = UtilDevice.isZh();
		request.broKernel = UtilDevice.getKernelVersion();
		// openudid and uuid are always sent as the literal "0".
		request.openudid = "0";
		request.uuid = "0";
		request.udidLog = UtilDevice.getDeviceSerialNumber();
		request.blueTooth = UtilDevice.getBluetooth();
		request.resolution = UtilDevice.getWeithAndHeight();


		RequestControl rc = RequestControl.getInstance();
		// On success the body is parsed into AppInitRes; on failure only the error text is shown
		// as a toast.
		rc.doGet(request, new RequestControl.OnRequestCallback2() {
				@Override
				public void onJsonResponse(BaseRequest request, JsonStrResponse jsonStrResponse) {
					McLog.m(this, "onJsonResponse");
					McLog.i("jsonResponse = " + jsonStrResponse);
					// 请求回来后，判断参数
					if (jsonStrResponse.isSuccess()) {
						// 成功时
						// 从json对象中取出接口数据
						JsonObjResponse<AppInitRes> appInitResp = JsonObjResponse.newInstance(AppInitRes.class,jsonStrResponse);

						// 取出sp对象
						SharedPreferences sp = AppSharePreference.getDefaultSharedPreferences();
						
						// Both values pass through desDecryptWithAppKey before they are stored;
						// userInfo() later reads "udid" back from these same preferences.
						String udid = AppSecurityManager.desDecryptWithAppKey(appInitResp.jsonObj.udid);
						// Both values are DES-decrypted with the app key before being saved.
						String rsakey = AppSecurityManager.desDecryptWithAppKey(appInitResp.jsonObj.rsakey);

						// 存储到SharePreference
						SharedPreferences.Editor edit = sp.edit();
						edit.putString("udid",udid);
						edit.putString("rsakey", rsakey);
						McLog.i("rsakey saved");
						// commit writes the preferences synchronously; its boolean result is not
						// checked.
						edit.commit();
					} else {
						// 失败时
						McToastUtil.show(jsonStrResponse.error);
					}
				}
			@Override
			public void onException(Exception e) {
				// Exceptions are only passed to the superclass handler.
				super.onException(e);
			}
		});
	}
	
	
	//获取个人信息
	public void userInfo(){
		// 取出sp对象
		SharedPreferences sp = AppSharePreference.getDefaultSharedPreferences();
		// The stored token is RSA-decrypted, then passed as the first argument when DES-encrypting
		// the stored uid.
		String token = AppSecurityManager.getInstance().rsaDecrypt(
				UserInfoPreference.getInstance().getUserInfoObj(instance,"userinfo").token);
		String uid = AppSecurityManager.getInstance().desEncrypt(token,UserInfoPreference.getInstance().getUserInfoObj(instance,"userinfo").uid);//加密用户的uid
		
		UserInfoReq req = new UserInfoReq();
		// Falls back to "" when appInit's response has not yet saved a udid.
		req.udid = sp.getString("udid","");
		req.uid = uid;
		req.token = token;
		RequestControl rc = RequestControl.getInstance();
		rc.doGet(req, new RequestControl.OnRequestCallback2() {
			@Override
			public void onJsonResponse(BaseRequest request,
					JsonStrResponse jsonResponse) {
				McLog.m(this, "onJsonResponse");
				McLog.i("jsonResponse = " + jsonResponse);
				// 请求失败时提示错误
				if (!jsonResponse.isSuccess()) {
					// Only failures are reported; the body of a successful response is not read.
					McToastUtil.show(jsonResponse.error);
				}
			}
			@Override
			public void onException(Exception e) {
				super.onException(e);
			}
		});
	}
	
	
	public void setOnUnReadMessageEventLienter(onUnReadMessageEventLienter item)
	{
		// Replaces any listener that was set before.
		unReadMessageListener = item;
	}
	/**
	 * Callbacks for unread chat messages and new friend requests.
	 */
	public interface onUnReadMessageEventLienter
	{
		//消息回调
		public void onUnReadMessageEventLienter(boolean isExist);
		//添加朋友请求
		public void onUnReadNewFriendEventLisenter(boolean isExist);
	}
	
	
    public void destorySelf(Activity item)
    {
    	// List.remove drops only the first matching entry, so an activity added twice stays in the
    	// list once.
    	if(mList.contains(item)){
			mList.remove(item);
		}
    }
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// System.gc() is only a hint that the VM may ignore.
		System.gc();
	}
	
	/**
	 * 所有Activity的列表
	 */
	private final List<Activity> mList = new LinkedList<Activity>();


	/**
	 * Add Activity
	 * @param activity
	 */
	public void addActivity(Activity activity) {
		// Nothing checks for duplicates, so the same activity can be added more than once.
		mList.add(activity);
	}
	
	/**
	 * Exit
	 */
	public void exit() {
		try {
			// Null entries and activities that are already finishing are skipped.
			for (Activity activity : mList) {
				if (activity != null && !activity.isFinishing()) {
					activity.finish();
				}
			}
			mList.clear();
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception ends the process here, so the two flags below are not reset on that
			// path.
			System.exit(0);
		}
		// Clears the static running flags once every activity has been finished.
		MainActivity.InAppLayout =false;
		isRunning = false;
	}
	
}
