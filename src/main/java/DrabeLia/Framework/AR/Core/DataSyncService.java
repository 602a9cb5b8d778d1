/*
 * An Android service that, when created, schedules a SyncTicker on its Handler after 5000 ms. The
 * ticker reads the handler and runnable fields back to repost itself.
 */
package DrabeLia.Framework.AR.Core;

import android.os.Handler;

public class DataSyncService extends ServiceBase
{	
	public static final String ACTION = "DrabeLia.Youlinyi.Services.DataSyncService";
	
	static final int SCANTickCount = 5000;
	
	Handler handler = new Handler();
	
	Runnable runnable = new SyncTicker(this);

	@Override
	public void onCreate()
	{
		super.onCreate();
		handler.postDelayed(runnable, SCANTickCount);
	}
}
