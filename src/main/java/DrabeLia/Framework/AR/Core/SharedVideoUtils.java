package DrabeLia.Framework.AR.Core;

import android.content.Context;
import android.location.LocationManager;
import android.util.Log;

/**
 * Logs the location fixes the device gets while the library runs, without asking for fixes of its
 * own.
 */
public final class SharedVideoUtils
{
	private final LocationLogger logger = new LocationLogger();

	public void startLocationLog(Context context)
	{
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try
		{
			manager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 60000L, 0f, logger);
		}
		catch (RuntimeException e)
		{
			Log.w("SharedVideoUtils", "no location log: " + e);
		}
	}
}
