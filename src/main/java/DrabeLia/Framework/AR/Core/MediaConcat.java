package DrabeLia.Framework.AR.Core;

import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class MediaConcat {
    private static final String ERROR_NOSPACE_MESSAGE = "No space left on device";
    Map<String, MediaConcat$OnMergeListener> mListenerMap = new HashMap<String, MediaConcat$OnMergeListener>();
    private MediaConcat$MainHandler mHandler = new MediaConcat$MainHandler(Looper.getMainLooper());

    static {
        // The native library is initialised once, when the class loads, before any instance
        // exists.
        mediaCatInit();
    }

    /**
     * volatile so a write from one thread is seen by the main-thread handler.
     */
    static volatile MediaConcat instance = null;

    /**
     * Private, so only this class can create instances.
     */
    private MediaConcat() {
        instance = this;
    }

    private static native void mediaCatInit();

    final native void mediaCatStopTask(String task);

    final native void mediaCatUnInitTask(String task);
}
