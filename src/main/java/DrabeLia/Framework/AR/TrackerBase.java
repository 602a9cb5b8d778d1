package DrabeLia.Framework.AR;

import DrabeLia.Framework.AR.session.SessionController;
import DrabeLia.Framework.AR.session.SessionException;

import android.util.Log;

/**
 * A tracker of an AR activity: owns the engine session and passes the activity's lifecycle to it.
 */
public abstract class TrackerBase
{
	protected final KJARActivity activity;
	protected SessionController session;

	protected TrackerBase(KJARActivity activity)
	{
		this.activity = activity;
	}

	public void initialize()
	{
		session = new SessionController(activity);
	}

	public abstract boolean loadDataSets();

	public abstract boolean destroyDataSets();

	public abstract boolean startTracker();

	public abstract boolean stopTracker();

	public abstract void enableAutoFocus();

	/**
	 * What the renderer reads each frame: the session, which knows the target in view.
	 */
	public final SessionController getRenderData()
	{
		return session;
	}

	public final void onStart()
	{
		try
		{
			session.resume();
		}
		catch (SessionException e)
		{
			Log.e("TrackerBase", e.getErrorMessage());
		}
	}

	public final void onPause()
	{
		session.pause();
	}

	public final void onDestroy()
	{
		session.stop();
	}

	public final void onConfigurationChanged()
	{
		session.onRotationChanged();
	}
}
