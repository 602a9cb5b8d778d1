/*
 * Callback delivering a typed list plus one accompanying message string, or an error.
 */
package com.lantebex.app.wcf.listener;

import java.util.List;

/**
 * 
 * 返回两个参数
 * 
 */
public interface GetMutilResultListener<T> {

    void onFinish(List<T> list, String msg);

    void onFailed(String errorMsg);
}
