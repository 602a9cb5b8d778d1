package DrabeLia.Framework.KJG2ARLib;

import DrabeLia.Framework.AR.Core.DataSyncService;
import DrabeLia.Framework.AR.Core.SharedVideoUtils;

import android.content.Context;
import android.content.Intent;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Starts the library's background parts: the crash log, the sync service and the location log.
 */
public final class LibManager implements Thread.UncaughtExceptionHandler
{
	private static final LibManager instance = new LibManager();

	private Thread.UncaughtExceptionHandler previousHandler;

	public static LibManager getInstance()
	{
		return instance;
	}

	public void init(Context context)
	{
		if (Thread.getDefaultUncaughtExceptionHandler() != this)
		{
			previousHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
		context.startService(new Intent(context, DataSyncService.class));
		new SharedVideoUtils().startLocationLog(context);
	}

	/**
	 * Writes the crash to the error log on its own thread, then hands it on to the earlier handler.
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable error)
	{
		StringWriter trace = new StringWriter();
		error.printStackTrace(new PrintWriter(trace));
		CrashLogThread logThread = new CrashLogThread(trace.toString());
		logThread.setDaemon(true);
		logThread.start();
		try
		{
			logThread.join(1000);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		if (previousHandler != null)
			previousHandler.uncaughtException(thread, error);
	}
}
