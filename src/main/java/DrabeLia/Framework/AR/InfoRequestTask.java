package DrabeLia.Framework.AR;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs on a worker thread. Type 1 fetches subject info and type 4 fetches video info by name. Any
 * other type still posts a reply, with responseData left null.
 */
public final class InfoRequestTask implements Runnable
{
	private KJARCtrlActivity activity;
	private int type; //请求的信息类型
	private Object data; //额外的信息

	public InfoRequestTask(KJARCtrlActivity activity, int requestType, Object objectData)
	{
		this.activity = activity;
		type = requestType;
		data = objectData;
	}

	@Override
	public final void run()
	{
		try
		{
			if(type == 1)
			{
				activity.responseData = ARManager.RequestSubjectInfo();
			}
			else if (type == 4)
			{
				String videoName = (String) data;
				activity.responseData = ARManager.RequestVideoInfo(videoName);
			}
	
			String msg = String.valueOf(type);
			Message message = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("data", msg);
			message.setData(bundle);
			Looper mainLooper = Looper.getMainLooper();
			Handler responseHandler = new ResponseHandler(activity, mainLooper);
			responseHandler.sendMessage(message);
		} catch (Exception e)
		{
			// After an exception no reply is posted, so onTaskFinished is never called for that
			// request.
			e.printStackTrace();
		}
	}
}
