package com.braredex.parntermanager.http.interfaces;

/**
 * description：响应出错接口
 */

public interface IResponseError {
}
