/*
 * Holds the parameters for an upload: user id, token, device id and a list of streams to submit.
 * Each stream names its file and its form parameter.
 */
package com.braredex.parntermanager.http.request;

import com.braredex.parntermanager.annotation.ReqParam;
import com.braredex.parntermanager.annotation.SecurityType;

import java.io.InputStream;
import java.util.List;

/**
 * description：上传请求params
 */

public class UploadRequest extends BaseRequest {

    private static final long serialVersionUID = 1L;

    /**
     * 用户ID
     */
    public String uid;
    /**
     * 用户TOKEN
     */
    @ReqParam(security = SecurityType.Rsa)
    public String token;
    /**
     * 设备ID
     */
    public String udid;
    /**
     * 提交
     */
    @ReqParam(asParam = false)
    public List<SubmitStream> submit;

    /**
     * One stream to send. This class only holds the InputStream and never reads or closes it, so
     * whoever sends the upload must do both.
     */
    public static class SubmitStream{

        public InputStream file;

        public String fileName;

        public String paramName;
    }

}
