/*
 * Callback with untyped varargs; receivers must know each argument's order and type.
 */
package com.lantebex.app.wcf.listener;

/**
 * 
 * 多参数获取
 * 
 *
 */
public interface GetMultilParamsListener {

    void onFinish(Object... obj);

    void onFailed(String errorMsg);
}
