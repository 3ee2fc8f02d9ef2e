/*
 * Carries the update-check parameters. The instance initializer sets the inherited url to
 * Urls.APP_UPDATEVERSION. All seven device and version fields are annotated with SecurityType.Des,
 * and the caller fills them in before sending.
 */
package com.braredex.parntermanager.http.request.app;

import com.braredex.parntermanager.annotation.ReqParam;
import com.braredex.parntermanager.annotation.SecurityType;
import com.braredex.parntermanager.http.Urls;
import com.braredex.parntermanager.http.request.BaseRequest;

/**
 * description：App更新参数
 */
public class UpdateversionReq extends BaseRequest {


    /**
     * Explicit serialization id of 1, so the version of the serialized form does not change when
     * fields are edited.
     */
    private static final long serialVersionUID = 1L;

    {
        /**
         * app位置
         */
        url = Urls.APP_UPDATEVERSION;
    }

    /**
     * 设备ID
     */
    @ReqParam(security = SecurityType.Des)
    public String device_id;

    /**
     * 短码
     */
    @ReqParam(security = SecurityType.Des)
    public String udid;

    /**
     * 版本号
     */
    @ReqParam(security = SecurityType.Des)
    public String app_version;

    /**
     * 设备型号
     */
    @ReqParam(security = SecurityType.Des)
    public String device_type;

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
     * OS版本
     */
    @ReqParam(security = SecurityType.Des)
    public String os;
}
