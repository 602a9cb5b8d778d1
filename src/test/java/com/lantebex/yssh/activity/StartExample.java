/*
 * Walks the app's first screens under Robolectric. It registers an account, starts whichever
 * activity the package manager names as the package's launch screen, then follows up to three
 * activity starts and prints each screen's visible text. Between screens it advances the main
 * looper so that work posted with a delay of up to six seconds runs. On the intro screen it pages
 * to the end and presses skip before reading the next start.
 */
package com.lantebex.yssh.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The README's start: launches the launcher activity from the manifest against the stand-in back-end and prints each screen. */
public class StartExample extends AppTestBase {

    @Test
    public void start() throws Exception {
        register("13300030000", "住户", "pass123");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        print(screen);
        for (int i = 0; i < 3 && screen != null; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            // The intro does not move on by itself, so the test jumps to page 3 and clicks skip to
            // produce the next start.
            if (screen instanceof IntroActivity) {
                ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(3);
                screen.findViewById(R.id.btn_skip).performClick();
            }
            Intent next = shadowOf(screen).getNextStartedActivity();
            // The walk ends when nothing further was started, or when the start was an implicit
            // intent with no component to build.
            if (next == null || next.getComponent() == null) {
                break;
            }
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // Idles the looper in 20 ms steps for three seconds of wall-clock time. Work posted
            // from background threads after setup then gets run on the main thread before the
            // screen is printed.
            long end = System.currentTimeMillis() + 3000;
            while (System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            print(screen);
        }
    }

    private static void print(Activity screen) {
        StringBuilder out = new StringBuilder("== " + screen.getClass().getSimpleName() + "\n");
        collect(screen.getWindow().getDecorView(), out);
        System.out.println(out);
    }

    /**
     * Depth-first walk of the view tree. An invisible or gone view hides its whole subtree, and
     * only TextViews with non-empty text are printed, two spaces in. Buttons count here, because
     * Button extends TextView.
     */
    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
