/*
 * Loads tracking data in the background by calling the activity's loadTrackers() under the
 * controller's shared lock, then reports back on the UI thread. On success it registers the
 * controller as the Vuforia callback and marks the tracker ready before passing null to
 * onInitFinished. On failure it passes a SessionException with code 3.
 */
package DrabeLia.Framework.AR.session;

import android.os.AsyncTask;
import android.util.Log;

import com.vuforia.Vuforia;

final class LoadTrackerTask
extends AsyncTask
{
  private SessionController session;
  
  LoadTrackerTask(SessionController session)
  {
    this.session = session;
  }
  
  private Boolean loadTracker()
  {
    synchronized (this.session.lock)
    {
      return Boolean.valueOf(this.session.activity.loadTrackers());
    }
  }

  protected final Object doInBackground(Object[] params)
  {
    return loadTracker();
  }
  
  protected final void onPostExecute(Object result)
  {
    Boolean success = (Boolean) result;
    StringBuilder localStringBuilder = new StringBuilder("LoadTrackerTask.onPostExecute: execution ");
    String str;
    if (success.booleanValue()) {
      str = "successful";
    } else {
      str = "failed";
    }
    Log.d("KJARSession", localStringBuilder.append(str).toString());
    SessionException error = null;
    if (!success.booleanValue())
    {
      Log.e("KJARSession", "Failed to load tracker data.");
      //  Error loading the tracker data set
      error = new SessionException(3, "Failed to load tracker data.");
    }
    else
    {
      System.gc();
      Vuforia.registerCallback(this.session);
      
    
      this.session.setTrackerReady(true);

    }
    // Called on both paths, where a null argument means initialization finished without error.
    this.session.activity.onInitFinished(error);
  }
}
