package DrabeLia.Framework.AR.Core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.Locale;

/**
 * Handles native merge results on the main looper. message.obj must be a CatMessage; what 2 means
 * complete, 1 means error, and other codes are ignored.
 */
final class MediaConcat$MainHandler extends Handler
{

	public MediaConcat$MainHandler(Looper mainLooper) {
		super(mainLooper);
	}

	@Override
	public final void handleMessage(final Message message)
    {
        MediaConcat$MainHandler$CatMessage catMessage = (MediaConcat$MainHandler$CatMessage)message.obj;

        Log.i("rk", "handle: " + catMessage.hashCode() + catMessage);
        String catString = catMessage.catString;
        String catMsg = catMessage.catMsg;
        switch (message.what) {
            case 2:
                Log.i("rk", "MediaConcat complete " + catString);
                // The native task is stopped before it is uninitialised, in that order, on both
                // success and error.
                MediaConcat.instance.mediaCatStopTask(catString);
                MediaConcat.instance.mediaCatUnInitTask(catString);
                if (MediaConcat.instance != null) {
                    MediaConcat$OnMergeListener listener = MediaConcat.instance.mListenerMap.get(catString);
                    // The entry is dropped once the task ends, so the map holds only running
                    // tasks.
                    MediaConcat.instance.mListenerMap.remove(catString);
                }
                break;

            case 1:
            	// A null message becomes "" so the contains() check below cannot throw.
            	if(catMsg == null)
            	{
            		catMsg = "";
            	}
                Log.i("rk", "MediaConcat error cat: " + catString);
                Log.i("rk", "MediaConcat error msg: " + catMsg);
                
                MediaConcat.instance.mediaCatStopTask(catString);
                MediaConcat.instance.mediaCatUnInitTask(catString);
                if (MediaConcat.instance != null) {
                    MediaConcat$OnMergeListener listener = MediaConcat.instance.mListenerMap.get(catString);
                        MediaConcat$MergeError error;
                        // This text is the same as ERROR_NOSPACE_MESSAGE.
                        if (catMsg.contains("No space left on device")) {
                            error = MediaConcat$MergeError.NO_SPACE;
                        } else {
                            error = MediaConcat$MergeError.OTHER;
                        }
                        error.content = String.format(Locale.CHINA, "%s, %s", catMsg,catString);
                        MediaConcat.instance.mListenerMap.remove(catString);
                }
                break;
            default:
                break;
        }
    }

}
