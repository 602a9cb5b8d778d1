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

	public ResponseHandler(KJARCtrlActivity activity, Looper looper)
	{
		super(looper);
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message)
	{
		super.handleMessage(message);
		// "data" holds the request type as text. A non-numeric value would throw here.
		String type = message.getData().getString("data");
		activity.onTaskFinished(activity.responseData, true, Integer.parseInt(type));
	}
}
