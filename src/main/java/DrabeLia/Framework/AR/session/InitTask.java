/*
 * Starts Vuforia off the main thread and, if that works, sets up the object tracker and hands off
 * to LoadTrackerTask. Any failure goes to the controller's activity through onInitFinished with a
 * SessionException. doInBackground holds the controller's shared lock while it sets up the account
 * and steps Vuforia.init() until the result reaches 100, turns negative or the task is cancelled.
 * onPostExecute then branches on that Boolean. The last init value stays in a field so the failure
 * branch can describe it.
 */
package DrabeLia.Framework.AR.session;

import DrabeLia.Framework.AR.ARManager;

import android.os.AsyncTask;
import android.util.Log;

import com.vuforia.ObjectTracker;
import com.vuforia.TrackerManager;
import com.vuforia.Vuforia;

final class InitTask
        extends AsyncTask
{
  private SessionController controller;
  private int initResult = -1;

  InitTask(SessionController controller) {
    this.controller = controller;
  }

  private Boolean initVuforia()
  {
    synchronized (this.controller.lock)
    {
      // A negative account result stops before Vuforia.init() is ever called, so initResult is
      // still -1 when onPostExecute builds the message.
      if (ARManager.InitAccount(this.controller.activity) < 0) {
        return Boolean.valueOf(false);
      }

      // Vuforia.init() reports progress from 0 to 100; a negative value is an error
      do
      {
        this.initResult = Vuforia.init();
        publishProgress(new Integer[] { Integer.valueOf(this.initResult) });
      } while ((!isCancelled()) && (this.initResult >= 0) && (this.initResult < 100));

      // Success requires a positive final step, so a last value of 100 gives true and any negative
      // code gives false.
      return Boolean.valueOf(this.initResult > 0);
    }
  }

  /**
   * Runs on the UI thread. The success path ends either in LoadTrackerTask or in error code 2 or
   * 3, and the failure path in code 0.
   */
  protected final void onPostExecute( Object obj) {
    Boolean success = (Boolean)obj;
    if (success.booleanValue()) {
      Log.d("KJARSession", "Init Task.onPostExecute:  initialization successful");

      boolean trackerInitialized = true;
      // A null tracker from initTracker is reported as error code 2.
      if (TrackerManager.getInstance().initTracker(ObjectTracker.getClassType()) == null) {
        Log.e("RecognitionCreator",
                "Tracker not initialized. Tracker already initialized or the camera is already started");
        trackerInitialized = false;
      } else {
        Log.i("RecognitionCreator", "Tracker successfully initialized");
      }

      if (trackerInitialized) {
        try {
          // The task is stored on the controller and locks on the same object. Because it reports
          // its own outcome, this path returns without calling onInitFinished.
          this.controller.loadTask = new LoadTrackerTask(controller);
          this.controller.loadTask.execute(new Void[0]);
          return;
        } catch (Exception e) {
          SessionException exception = new SessionException(3, "Loading tracking data set failed");
          Log.e("KJARSession", "Loading tracking data set failed");
          this.controller.activity.onInitFinished(exception);
        }
      } else {
        SessionException exception = new SessionException(2, "Failed to initialize trackers");
        this.controller.activity.onInitFinished(exception);
        return ;

      }
      return;
    }

    String message = controller.describeInitResult(initResult);
    Log.e("KJARSession", (new StringBuilder("Init Task.onPostExecute: ")).append(message).append(" Exiting.").toString());

    SessionException exception = new SessionException(0, message);
    this.controller.activity.onInitFinished(exception);
  }

  protected final void onProgressUpdate(Object[] objs) {
  }

  protected final Object doInBackground(Object[] aobj) {
    return initVuforia();
  }
}
