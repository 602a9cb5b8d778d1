/*
 * Callback delivering only a typed list on success, or an error message.
 */
package com.lantebex.app.wcf.listener;

import java.util.List;

/**
 * 
 * Api 返回接口
 * 
 *
 */
public interface GetPageListener<T> {

    void onFinish(List<T> list);

    void onFailed(String errorMsg);
}
