package DrabeLia.Framework.AR;

import android.app.AlertDialog;

/**
 * Posted through runOnUiThread, since dialogs must be built on the UI thread.
 */
final class ErrorDialogTask implements Runnable
{
	  private final String message;
	  KJARActivity activity;
	
	  ErrorDialogTask(KJARActivity activity, String messageValue)
	  {
	    this.activity = activity;
	    message = messageValue;
	  }
	
	  @Override
	  public final void run()
	  {
		// The earlier dialog is dismissed first, so only one error dialog shows at a time.
		if (activity.errorDialog != null)
	    {
			activity.errorDialog.dismiss();
	    }
	    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	    // Not cancelable, so OK is the only way out, and it finishes the activity.
	    builder.setMessage(message).setTitle("Error").setCancelable(false).
	        setIcon(0).setPositiveButton("OK", new FinishOnClickListener(this));
	    activity.errorDialog = builder.create();
	    activity.errorDialog.show();
	  }
}
