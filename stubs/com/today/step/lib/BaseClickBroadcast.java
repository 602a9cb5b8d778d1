// Stand-in for the step library's click receiver base: the app's receiver extends it and answers its broadcasts.
package com.today.step.lib;

import android.content.BroadcastReceiver;

public abstract class BaseClickBroadcast extends BroadcastReceiver {
}
