/*
 * Version check request. The initializer targets Urls.APP_VERSION, and the caller sets only
 * appType.
 */
package com.braredex.parntermanager.http.request.app;

import com.braredex.parntermanager.annotation.ReqParam;
import com.braredex.parntermanager.http.Urls;
import com.braredex.parntermanager.http.request.BaseRequest;

/**
 * description：版本检测参数
 */

public class VersionReq extends BaseRequest {

    private static final long serialVersionUID = 1L;
    {
        // Runs before any constructor body, so every instance starts with this url.
        url = Urls.APP_VERSION;
    }


    /**
     * 无加密的方式
     */
    @ReqParam("app_type")
    public String appType;

}
