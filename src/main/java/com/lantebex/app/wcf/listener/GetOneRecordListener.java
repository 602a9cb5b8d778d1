/*
 * Single-result callback; SportService uses it for all three step requests.
 */
package com.lantebex.app.wcf.listener;

/**
 * 
 * 回调接口
 * 
 *
 */
public interface GetOneRecordListener<T> {

    void onFinish(T t);

    void onFailed(String errorMsg);
}
