/*
 * Generic click callback carrying one typed value to the handler.
 */
package com.lantebex.app.wcf.listener;

/**
 * 
 * 点击接口
 * 
 *
 */
public interface BtnOnClickListener<T> {

    void onClick(T obj);
}
