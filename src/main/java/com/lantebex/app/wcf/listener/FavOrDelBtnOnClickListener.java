package com.lantebex.app.wcf.listener;

/**
 * 
 * Fav or del button click Listener
 * 
 */
public interface FavOrDelBtnOnClickListener {

    // fav icon click method
    void favIconOnClick(int position);

    // del icon click method
    void delIconOnClick(int position);
}
