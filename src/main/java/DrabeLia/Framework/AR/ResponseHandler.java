package DrabeLia.Framework.AR;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs on the main looper, so onTaskFinished executes on the UI thread.
 */
final class ResponseHandler extends Handler
{
	private KJARCtrlActivity activity;

	public ResponseHandler(KJARCtrlActivity paramActivity, Looper paramLooper)
	{
		super(paramLooper);
		activity = paramActivity;
	}

	@Override
	public final void handleMessage(Message paramMessage)
	{
		super.handleMessage(paramMessage);
		// "data" holds the request type as text. A non-numeric value would throw here.
		String response = paramMessage.getData().getString("data");
		activity.onTaskFinished(activity.responseData, true, Integer.parseInt(response));
	}
}
