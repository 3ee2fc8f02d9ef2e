/*
 * Collects device and app details for the app init call. The instance initializer points the
 * inherited url at Urls.APP_INIT, and the public fields carry the values a caller fills in. The
 * first six fields are marked with SecurityType.Des. The others either carry a snake_case name in
 * ReqParam or have no annotation at all, so how each one is sent depends on how the request
 * builder reads those annotations.
 */
package com.braredex.parntermanager.http.request.app;

import com.braredex.parntermanager.annotation.ReqParam;
import com.braredex.parntermanager.annotation.SecurityType;
import com.braredex.parntermanager.http.Urls;
import com.braredex.parntermanager.http.request.BaseRequest;

/**
 * <p>Description：App init params <p>
 */
public class AppInitReq extends BaseRequest {
    /**
     * Explicit serialization version id. Keeping it at 1 avoids a computed id that would change
     * whenever fields are added or removed.
     */
    private static final long serialVersionUID = 1L;
    {
        // Runs before any constructor body, so every new AppInitReq starts with this url unless a
        // caller overwrites it afterwards.
        url = Urls.APP_INIT;
    }
    /**
     * 设备类型
     */
    @ReqParam(security = SecurityType.Des)
    public String device_type;
    /**
     * APP版本号
     */
    @ReqParam(security = SecurityType.Des)
    public String app_version;
    /**
     * 设备ID
     */
    @ReqParam(security = SecurityType.Des)
    public String device_id;
    /**
     * IMEI号
     */
    @ReqParam(security = SecurityType.Des)
    public String imei;
    /**
     * Mac号
     */
    @ReqParam(security = SecurityType.Des)
    public String mac;
    /**
     * OS版本号
     */
    @ReqParam(security = SecurityType.Des)
    public String os;
    /**
     * 语言和时区
     */
    @ReqParam("lang_info")
    public String langInfo;
    /**
     * 运营商
     */
    @ReqParam("carrier_perator")
    public String carrierPerator;
    /**
     * 网络制式
     */
    @ReqParam("network_ingmode")
    public String networkIngmode;
    /**
     * 浏览器内核信息
     */
    @ReqParam("bro_kernel")
    public String broKernel;
    /**
     * 推送
     */
    @ReqParam("notify_id")
    public String notifyId;
    /**
     * 分辨率
     */
    public String resolution;
    /**
     * 显示模式
     */
    @ReqParam("display_screen")
    public String displayScreen;
    /**
     * 是否盗版
     */
    @ReqParam("is_pirated")
    public String isPirated;
    /**
     * 是否越狱
     */
    @ReqParam("is_jailbroken")
    public String isJailbroken;
    /**
     * 蓝牙
     */
    @ReqParam("blue_tooth")
    public String blueTooth;
    /**
     * 前置摄像头
     */
    @ReqParam("front_camera")
    public String frontCamera;
    /**
     * 主摄像头
     */
    @ReqParam("main_camera")
    public String mainCamera;
    /**
     * 内存状态
     */
    public String memory;
    /**
     * 处理器
     */
    public String cpu;
    /**
     * 第三方设备Id
     */
    public String uuid;
    /**
     * openudid
     */
    public String openudid;
    /**
     * SIM卡ICCID码
     */
    public String iccid;
    /**
     * 设备国际编号
     */
    public String meid;
    /**
     * 国际移动用户识别码
     */
    public String imsi;

    /**
     * The annotation gives the snake_case string udid_log, matching the other annotated fields,
     * and sets no security type, unlike the six device fields at the top.
     */
    @ReqParam("udid_log")
    public String udidLog;


}
