package DrabeLia.Framework.AR;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Shows (message 1) or hides (message 0) the loading indicator of the AR overlay on the UI thread.
 */
final class OverlayHandler extends Handler
{
	View view;

	OverlayHandler(KJARActivity activity)
	{
		super(activity.getMainLooper());
	}

	@Override
	public void handleMessage(Message message)
	{
		if (view != null)
			view.setVisibility(message.what == 1 ? View.VISIBLE : View.GONE);
	}
}
