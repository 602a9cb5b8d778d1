// Stand-in for appcompat-v7's AppCompatActivity: a support-v4 FragmentActivity (its callers use the support fragments).
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
