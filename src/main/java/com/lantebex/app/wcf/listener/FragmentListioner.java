/*
 * Callback reporting a clicked position together with the Fragment it came from.
 */
package com.lantebex.app.wcf.listener;

import android.support.v4.app.Fragment;

/**
 * 
 * Fragment 回调接口
 * 
 *
 */
public interface FragmentListioner {

    void buttonClicked(Fragment fragment, int position);
}
