// Stand-in for the Vuforia camera: opening, starting, stopping and the focus mode are kept as state; no frames are taken.
package com.vuforia;

public final class CameraDevice {
    public static final int CAMERA_DIRECTION_BACK = 1;
    public static final int CAMERA_DIRECTION_FRONT = 2;

    private static final CameraDevice instance = new CameraDevice();

    private int direction = -1;
    private boolean started;
    private int focusMode;

    public static CameraDevice getInstance() {
        return instance;
    }

    public synchronized boolean init(int cameraDirection) {
        if (direction != -1)
            return false;
        direction = cameraDirection;
        return true;
    }

    public synchronized boolean deinit() {
        if (direction == -1 || started)
            return false;
        direction = -1;
        return true;
    }

    public synchronized boolean start() {
        if (direction == -1 || started)
            return false;
        started = true;
        return true;
    }

    public synchronized boolean stop() {
        if (!started)
            return false;
        started = false;
        return true;
    }

    public synchronized int getCameraDirection() {
        return direction;
    }

    /**
     * Any mode is accepted once initialised; Vuforia returns false for focus modes the device's
     * camera does not support.
     */
    public synchronized boolean setFocusMode(int mode) {
        if (direction == -1)
            return false;
        focusMode = mode;
        return true;
    }
}
