/*
 * Callback for post requests, returning a message on success or an error text.
 */
package com.lantebex.app.wcf.listener;

/**
 * 
 * Post回调
 * 
 *
 */
public interface PostRecordResponseListener {

    void onFinish(String msg);

    void onFailed(String errorMsg);
}
