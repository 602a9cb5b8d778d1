/*
 * Click callback delivering two values of independent types in one call.
 */
package com.lantebex.app.wcf.listener;

/**
 * 
 * 两个参数
 * 
 *
 */
public interface BtnOnClickListener2<D, F> {

    void onClick(D obj1, F obj2);
}
