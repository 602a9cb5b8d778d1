// Stand-in for the Vuforia tracker manager: holds the one object tracker while it is initialised.
package com.vuforia;

public final class TrackerManager {
    private static final TrackerManager instance = new TrackerManager();

    private ObjectTracker objectTracker;

    public static TrackerManager getInstance() {
        return instance;
    }

    public synchronized Tracker initTracker(int type) {
        if (type != ObjectTracker.getClassType() || objectTracker != null)
            return null;
        objectTracker = new ObjectTracker();
        return objectTracker;
    }

    public synchronized Tracker getTracker(int type) {
        return type == ObjectTracker.getClassType() ? objectTracker : null;
    }

    public synchronized boolean deinitTracker(int type) {
        if (getTracker(type) == null)
            return false;
        objectTracker = null;
        return true;
    }
}
