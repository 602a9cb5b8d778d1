/*
 * Bridges a native media-merge library to the main thread. Loading the class runs the native
 * mediaCatInit, and the private constructor publishes the single instance through a volatile
 * static that the handler reads. Task reports arrive as Messages whose obj is a CatMessage: what 2
 * marks completion and what 1 marks an error. In both cases the handler stops and uninitialises
 * the named native task, then removes that task's entry from mListenerMap.
 */
package DrabeLia.Framework.AR.Core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MediaConcat {
    private static final String ERROR_NOSPACE_MESSAGE = "No space left on device";
    /**
     * Keyed by task string; an entry is dropped when its task completes or fails.
     */
    Map<String, OnMergeListener> mListenerMap = new HashMap<String, OnMergeListener>();
    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whichever thread sends the
     * message.
     */
    private MainHandler mHandler = new MainHandler(Looper.getMainLooper());

    static {
        // Runs once when the class loads, before any instance exists.
        mediaCatInit();
    }

    /**
     * Declared volatile so the handler sees an instance assigned on another thread.
     */
    static volatile MediaConcat instance = null;

    private MediaConcat() {
        instance = this;
    }

    private static native void mediaCatInit();

    final native void mediaCatStopTask(String task);

    final native void mediaCatUnInitTask(String task);

    static final class MainHandler extends Handler
    {

        public MainHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public final void handleMessage(final Message message)
        {
            // The cast assumes every message handled here carries a CatMessage in obj.
            CatMessage catMessage = (CatMessage)message.obj;

            Log.i("rk", "handle: " + catMessage.hashCode() + catMessage);
            String catString = catMessage.catString;
            String catMsg = catMessage.catMsg;
            switch (message.what) {
                case 2:
                    Log.i("rk", "MediaConcat complete " + catString);
                    // Stop is called before uninit, for the same task string.
                    MediaConcat.instance.mediaCatStopTask(catString);
                    MediaConcat.instance.mediaCatUnInitTask(catString);
                    if (MediaConcat.instance != null) {
                        OnMergeListener listener = MediaConcat.instance.mListenerMap.get(catString);
                        MediaConcat.instance.mListenerMap.remove(catString);
                    }
                    break;

                case 1:
                    // A null message becomes empty so the contains and format calls below do not
                    // throw.
                    if(catMsg == null)
                    {
                        catMsg = "";
                    }
                    Log.i("rk", "MediaConcat error cat: " + catString);
                    Log.i("rk", "MediaConcat error msg: " + catMsg);

                    MediaConcat.instance.mediaCatStopTask(catString);
                    MediaConcat.instance.mediaCatUnInitTask(catString);
                    if (MediaConcat.instance != null) {
                        OnMergeListener listener = MediaConcat.instance.mListenerMap.get(catString);
                            MergeError error;
                            // Classified by substring, so "write failed: No space left on device"
                            // gives NO_SPACE.
                            if (catMsg.contains("No space left on device")) {
                                error = MergeError.NO_SPACE;
                            } else {
                                error = MergeError.OTHER;
                            }
                            // Produces "message, task"; for task clip1 with no native message,
                            // this gives ", clip1".
                            error.content = String.format(Locale.CHINA, "%s, %s", catMsg,catString);
                            MediaConcat.instance.mListenerMap.remove(catString);
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * A merge task's report: the task's name and the native message.
         */
        static final class CatMessage
        {
            String catString;

            String catMsg;
        }
    }

    /**
     * Why a merge failed; content carries the details.
     */
    enum MergeError
    {
        NO_SPACE, OTHER;

        String content;
    }

    /**
     * Listener of a merge task.
     */
    interface OnMergeListener
    {
    }
}
