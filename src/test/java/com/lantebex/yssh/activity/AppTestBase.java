/*
 * Gives the Robolectric tests one shared server on port 80, a polling wait that keeps draining the
 * main looper until a condition holds, and a helper that signs a user up through the app's account
 * service. `startServer` must run before `register`, because `register` reads the SMS code from
 * `server`. JUnit does this by running `startServer` before each subclass's tests.
 */
package com.lantebex.yssh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lantebex.app.wcf.AccountService;
import com.lantebex.app.wcf.listener.PostRecordResponseListener;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Server;

/** Starts the stand-in back-end once and lets the main looper run until an answer arrives. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Static, so it outlives a single test class in the same JVM. Because of the null check, the
     * server is started only once.
     */
    protected static Server server;

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = Server.start(80);
        }
    }

    /**
     * Polls `done`. Each pass idles the main looper so that posted callbacks, such as listener
     * answers, run, then sleeps 10 ms so background threads can progress. The 20000 ms deadline
     * turns a missing answer into a "timed out" failure instead of a hang.
     */
    protected static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Interruption fails the test rather than letting the wait carry on.
                throw new AssertionError(e);
            }
        }
    }

    /** Registers a new user through the app's AccountService with the code the stand-in SMS gateway sent; that logs it in. */
    protected static void register(String mobile, String nickname, String password) {
        AccountService accounts = new AccountService(RuntimeEnvironment.getApplication());
        AtomicReference<String> answer = new AtomicReference<>();
        PostRecordResponseListener l = new PostRecordResponseListener() {
            public void onFinish(String msg) { answer.set("ok " + msg); }
            public void onFailed(String msg) { answer.set("failed " + msg); }
        };
        // One listener serves both calls. `getAndSet(null)` below clears the SMS answer so the
        // second wait blocks until the registration answer arrives.
        accounts.getSMSCode(mobile, "1", l);
        await(() -> answer.get() != null);
        assertEquals("ok 验证码已发送", answer.getAndSet(null));
        // Uses the code the server recorded for this mobile number.
        accounts.regist(mobile, server.smsCode(mobile), nickname, password, l);
        await(() -> answer.get() != null);
        assertEquals("ok 注册成功", answer.get());
    }
}
