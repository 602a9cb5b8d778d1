// Stand-in for the Vuforia engine's tracker base: starting and stopping always succeed.
package com.vuforia;

public abstract class Tracker {
    public boolean start() {
        return true;
    }

    public void stop() {
    }
}
