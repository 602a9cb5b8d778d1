// Stand-in for the Vuforia AR engine: init always completes; no camera frame is analysed, so the update callback is never called.
package com.vuforia;

public final class Vuforia {
    public interface UpdateCallbackInterface {
        void Vuforia_onUpdate(String trackableName);
    }

    public static int init() {
        return 100;
    }

    public static void deinit() {
    }

    public static boolean requiresAlpha() {
        return false;
    }

    public static void registerCallback(UpdateCallbackInterface updateCallback) {
    }

    public static boolean setHint(long hint, int value) {
        return hint >= 0 && value >= 0;
    }

    public static void setRotation(int displayRotation) {
    }
}
