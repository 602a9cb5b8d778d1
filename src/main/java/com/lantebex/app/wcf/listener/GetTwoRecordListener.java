/*
 * Callback delivering two values of independent types, or an error message.
 */
package com.lantebex.app.wcf.listener;

/**
 * 
 * 返回两个参数
 * 
 */
public interface GetTwoRecordListener<T, F> {

    void onFinish(T t, F f);

    void onFailed(String errorMsg);
}
