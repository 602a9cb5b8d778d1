package DrabeLia.Framework.AR;

import DrabeLia.Framework.AR.session.SessionException;

import android.util.Log;
import android.view.View;

/**
 * Switches between the front and the back camera.
 */
final class FlipClickListener implements View.OnClickListener
{
	private final KJARScanActivity activity;

	FlipClickListener(KJARScanActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		try
		{
			activity.tracker.session.flipCamera();
		}
		catch (SessionException e)
		{
			Log.e("FlipClickListener", e.getErrorMessage());
		}
	}
}
