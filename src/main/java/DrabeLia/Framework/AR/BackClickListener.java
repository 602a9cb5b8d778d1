package DrabeLia.Framework.AR;

import android.view.View;

/**
 * Closes the scan screen.
 */
final class BackClickListener implements View.OnClickListener
{
	private final KJARScanActivity activity;

	BackClickListener(KJARScanActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		activity.finish();
	}
}
