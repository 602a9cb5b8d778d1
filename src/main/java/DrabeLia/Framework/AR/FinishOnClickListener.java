package DrabeLia.Framework.AR;

import android.content.DialogInterface;

/**
 * Closes the activity that showed the error dialog.
 */
final class FinishOnClickListener implements DialogInterface.OnClickListener
{
	private ErrorDialogTask owner;
	
	FinishOnClickListener(ErrorDialogTask errorDialogTask)
	{
	    owner = errorDialogTask;
	}
	  @Override
	  public final void onClick(DialogInterface dialog, int which)
	  {
	    owner.activity.finish();
	  }
}
