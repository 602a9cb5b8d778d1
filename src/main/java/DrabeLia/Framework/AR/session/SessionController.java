package DrabeLia.Framework.AR.session;

import DrabeLia.Framework.AR.KJARActivity;

import android.util.Log;

import com.vuforia.CameraDevice;
import com.vuforia.ObjectTracker;
import com.vuforia.TrackerManager;
import com.vuforia.Vuforia;

/**
 * Drives the AR engine for one activity: init and tracker loading, the camera, and the target in
 * view.
 */
public final class SessionController implements Vuforia.UpdateCallbackInterface
{
	final Object lock = new Object();
	final KJARActivity activity;
	LoadTrackerTask loadTask;
	private InitTask initTask;
	private RotationListener rotationListener;
	private boolean trackerReady;
	private boolean started;
	private boolean cameraRunning;
	private int camera;
	private volatile String trackedTarget;

	public SessionController(KJARActivity activity)
	{
		this.activity = activity;
	}

	void setTrackerReady(boolean ready)
	{
		trackerReady = ready;
	}

	String describeInitResult(int code)
	{
		if (code == -1)
			return "AR account check or engine initialization failed.";
		return "AR engine initialization failed (" + code + ").";
	}

	/**
	 * Fixes the screen orientation and starts the engine init, which loads the trackers when done.
	 */
	public void configure(int orientation)
	{
		activity.setRequestedOrientation(orientation);
		rotationListener = new RotationListener(this, activity);
		initTask = new InitTask(this);
		initTask.execute();
	}

	/**
	 * Opens and starts the given camera, closing the running one first, then starts the trackers.
	 */
	public void start(int cameraDirection) throws SessionException
	{
		if (cameraRunning)
			stopCamera();
		CameraDevice device = CameraDevice.getInstance();
		if (!device.init(cameraDirection))
			throw new SessionException(6, "Unable to open camera " + cameraDirection);
		if (!device.start())
		{
			device.deinit();
			throw new SessionException(6, "Unable to start camera " + cameraDirection);
		}
		camera = cameraDirection;
		cameraRunning = true;
		started = true;
		activity.startTrackers();
		rotationListener.enable();
	}

	public void flipCamera() throws SessionException
	{
		start(camera == CameraDevice.CAMERA_DIRECTION_FRONT ? CameraDevice.CAMERA_DIRECTION_BACK
				: CameraDevice.CAMERA_DIRECTION_FRONT);
	}

	public void resume() throws SessionException
	{
		if (started && !cameraRunning)
			start(camera);
	}

	public void pause()
	{
		if (rotationListener != null)
			rotationListener.disable();
		if (cameraRunning)
			stopCamera();
		trackedTarget = null;
	}

	/**
	 * Ends the session: cancels pending init work, closes the camera and frees the trackers.
	 */
	public void stop()
	{
		if (initTask != null)
			initTask.cancel(true);
		if (loadTask != null)
			loadTask.cancel(true);
		pause();
		synchronized (lock)
		{
			if (trackerReady)
				activity.destroyTrackers();
			trackerReady = false;
			TrackerManager.getInstance().deinitTracker(ObjectTracker.getClassType());
			Vuforia.deinit();
		}
		started = false;
	}

	public void onRotationChanged()
	{
		Vuforia.setRotation(activity.getWindowManager().getDefaultDisplay().getRotation());
	}

	@Override
	public void Vuforia_onUpdate(String trackableName)
	{
		trackedTarget = trackableName;
	}

	/**
	 * The name of the target the engine sees in the current frame, or null.
	 */
	public String getTrackedTarget()
	{
		return trackedTarget;
	}

	private void stopCamera()
	{
		activity.stopTrackers();
		CameraDevice device = CameraDevice.getInstance();
		if (!device.stop() || !device.deinit())
			Log.e("KJARSession", "Unable to close camera " + camera);
		cameraRunning = false;
	}
}
