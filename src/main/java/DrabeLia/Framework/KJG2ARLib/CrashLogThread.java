/*
 * Logs an uncaught-exception report on its own thread after preparing a Looper. Looper.loop() then
 * keeps the thread running after the log call.
 */
package DrabeLia.Framework.KJG2ARLib;

import DrabeLia.Framework.AR.ARUtils;

import android.os.Looper;

final class CrashLogThread extends Thread
{
	private final String crashInfo;
	
	CrashLogThread(String crashInfo)
	{
		this.crashInfo = crashInfo;
	}
	
	public final void run()
	{
		Looper.prepare();
		ARUtils.logError("CrashHandler", "未捕获异常\n" + this.crashInfo);
		Looper.loop();
	}
}
