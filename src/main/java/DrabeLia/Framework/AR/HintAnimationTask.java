package DrabeLia.Framework.AR;

import android.view.View;

/**
 * Animates the scan hint with the nine frames while no video plays, and hides it while one does;
 * it repeats every hintFrameDelayMs until the activity is destroyed.
 */
final class HintAnimationTask implements Runnable
{
	private final KJARScanActivity activity;

	HintAnimationTask(KJARScanActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		if (activity.destroyed)
			return;
		if (activity.renderController != null && activity.renderController.isPlaying())
		{
			activity.hintView.setVisibility(View.INVISIBLE);
		}
		else
		{
			activity.hintView.setImageDrawable(activity.hintFrames[activity.hintCount % activity.hintFrames.length]);
			activity.hintView.setVisibility(View.VISIBLE);
			activity.hintCount++;
		}
		activity.handler.postDelayed(this, activity.hintFrameDelayMs);
	}
}
