/*
 * Reports network connectivity through ConnectivityManager. It offers two boolean checks on the
 * active network and one method that maps the Wi-Fi and mobile states to an InternetState value.
 */
package com.braredex.parntermanager.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class UtilNetwork {

  //使用网络状态检测工具类（UtilNetwork）：
  public enum InternetState {
    MOBILE_CONNECTED, // Mobile connection active
    WIFI_CONNECTED, // Wifi connection active
    WIFI_MOBILE, // Both connections active (weird but possible)
    NONE; // No Active connection
  }

  /**
   * Returns false when there is no active network; otherwise it returns true both while connecting
   * and once connected.
   */
  public static boolean isNetworkAvailable(Context context) {
	    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo networkInfo = cm.getActiveNetworkInfo();
	    // NetworkInfo对象为空 则代表没有网络
	    if (networkInfo == null) {
	        return false;
	    }
	    return networkInfo.isConnectedOrConnecting();
	}

  /** 检测网络是否打开*/
  public static boolean checkConnection(Context context) {
      // Gives the same result as isNetworkAvailable, written out as an explicit branch.
      ConnectivityManager cm 
      = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);   
      
      NetworkInfo nwi = cm.getActiveNetworkInfo();
      if(nwi == null|| !nwi.isConnectedOrConnecting()){
          return false;
      }else{
          return true;
      }
  }

  /** Check the current network connection */
  // 检测网络连接
  public static InternetState getNetworkConnectionState(Context context) {
    // Set the initial state as no active connection
    InternetState newConnStatus = InternetState.NONE;

    // Stays null when the device reports no Wi-Fi network info; null never equals CONNECTED, so
    // that case counts as not connected.
    NetworkInfo.State state_wifi = null;
    NetworkInfo m_NetworkInfo = ((ConnectivityManager) context
        .getSystemService(Context.CONNECTIVITY_SERVICE))
        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    if (m_NetworkInfo != null) {
      state_wifi = m_NetworkInfo.getState();
    }

    // 判断是否正在使用GPRS网络
    NetworkInfo m_NetworkInfo2 = ((ConnectivityManager) context
        .getSystemService(Context.CONNECTIVITY_SERVICE))
        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    NetworkInfo.State state_mobile = null;
    if (m_NetworkInfo2 != null) {
      state_mobile = m_NetworkInfo2.getState();
    }

    // Only CONNECTED counts, so CONNECTING on either type is treated as off. Wi-Fi off and mobile
    // on gives MOBILE_CONNECTED, both on gives WIFI_MOBILE, and Wi-Fi on with mobile off gives
    // WIFI_CONNECTED; neither on leaves NONE.
    if (NetworkInfo.State.CONNECTED != state_wifi && NetworkInfo.State.CONNECTED == state_mobile) {// mobile
      newConnStatus = InternetState.MOBILE_CONNECTED;
    } else if (NetworkInfo.State.CONNECTED == state_wifi && NetworkInfo.State.CONNECTED == state_mobile) {// wifi
                                                                                  // mobile
      newConnStatus = InternetState.WIFI_MOBILE;
    } else if (NetworkInfo.State.CONNECTED == state_wifi && NetworkInfo.State.CONNECTED != state_mobile) {
      newConnStatus = InternetState.WIFI_CONNECTED;
    }
    return newConnStatus;
  }

}
