package DrabeLia.Framework.AR.Core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the library's started (unbound) services.
 */
public abstract class ServiceBase extends Service
{
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
}
