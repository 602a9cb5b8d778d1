/*
 * Hides the soft keyboard, either for whichever view holds focus in an activity or for a view the
 * caller passes in.
 */
package com.lantebex.app.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class inputMethodHelper {

    /**
     * Uses the focused view's application window token. It does nothing when the activity is null,
     * nothing is focused or there is no token. HIDE_NOT_ALWAYS leaves a keyboard that was opened
     * with SHOW_FORCED on screen.
     */
    public void inputMethod(Activity titleBarActivity) {
        if (titleBarActivity != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) titleBarActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null && titleBarActivity.getCurrentFocus() != null && titleBarActivity.getCurrentFocus().getApplicationWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(titleBarActivity.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
    /**
     * Neither the context nor the view is null-checked, so both must be non-null. A view not yet
     * attached has no window token, and then nothing happens. Flag 0 hides the keyboard however it
     * was shown.
     */
    public void inputMethodView(Context titleBarActivity,View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) titleBarActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null &&  view.getWindowToken() != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
