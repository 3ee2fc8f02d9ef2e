package com.braredex.parntermanager.http.response;

import java.io.Serializable;

/**
 * 通用返回模型
 */
public interface IJsonObj extends Serializable {
}
