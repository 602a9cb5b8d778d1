/*
 * A LocationListener that keeps no state and writes latitude, then longitude, to logcat under the
 * tag dana.
 */
package DrabeLia.Framework.AR.Core;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

/**
 * Only logs each location fix at debug level; the provider callbacks do nothing.
 */
final class LocationLogger implements LocationListener
{
    @Override
    public final void onLocationChanged(final Location loc)
    {
        // A null fix is skipped rather than dereferenced.
        if (loc != null)
        {
            Log.d("dana","Location changed : Lat: " + loc.getLatitude()
                + " Lng: " + loc.getLongitude());
        }
    }

    @Override
    public final void onProviderDisabled(final String provider)
    {
    }

    @Override
    public final void onProviderEnabled(final String provider)
    {
    }

    @Override
    public final void onStatusChanged(final String provider,final int status, final Bundle extras)
    {
    }
}
