// Stand-in for the camera QR scanner: "scans" the text it was given at once. A shop's pay code (its number)
// goes back to the caller as "bid"; any other text is shown on the app's scan result screen.
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    /** Result extra read by the caller; the same name carries the text to return in the start intent. */
    public static final String EXTRA_RESULT = "bid";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = getIntent().getStringExtra(EXTRA_RESULT);
        if (text == null) text = System.getProperty("capture.text");
        if (text == null) {
            setResult(RESULT_CANCELED);
        } else if (!text.matches("\\d+")) {
            startActivity(new Intent().setClassName(this, "com.lantebex.yssh.activity.ScanResultActivity").putExtra("result", text));
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, text));
        }
        finish();
    }
}
