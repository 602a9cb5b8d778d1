/*
 * Callback delivering three values of independent types, or an error message.
 */
package com.lantebex.app.wcf.listener;

/**
 * 
 * 
 * 回调接口
 * 
 *
 */
public interface GetThreeRecordListener<T, F, P> {

    void onFinish(T t, F f, P p);

    void onFailed(String errorMsg);
}
