package com.lantebex.yssh.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Server;

/** Starts the stand-in back-end once and lets the main looper run until an answer arrives. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static Server server;

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = Server.start(80);
        }
    }

    protected static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
