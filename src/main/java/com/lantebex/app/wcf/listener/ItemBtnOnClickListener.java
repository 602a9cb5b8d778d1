package com.lantebex.app.wcf.listener;

/**
 * 
 * 选中按钮
 * 
 */
public interface ItemBtnOnClickListener {

    // item click method
    void clickFinish(int ItemId);
}
