package DrabeLia.Framework.AR;

import android.view.View;

/**
 * Toggles the lock, which keeps the video playing after its target has left the view.
 */
final class LockClickListener implements View.OnClickListener
{
	private final KJARScanActivity activity;

	LockClickListener(KJARScanActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		KJARScanActivity.applyLockState(activity, !activity.locked);
	}
}
