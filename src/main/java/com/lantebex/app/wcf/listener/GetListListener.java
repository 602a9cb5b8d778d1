/*
 * List callback that also passes the total page count and a display message as strings.
 */
package com.lantebex.app.wcf.listener;

import java.util.List;

/**
 * 
 * 获取内容接口
 * 
 *
 */
public interface GetListListener<T> {

    void onFinish(List<T> list, String totalPage, String showingMsg);

    void onFailed(String errorMsg);
}
