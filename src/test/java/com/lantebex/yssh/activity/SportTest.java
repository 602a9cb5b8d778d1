/*
 * Checks the step page end to end: a Robolectric step-counter sensor feeds TodayStepService, both
 * MainActivity and SportActivity bind to that one service, and the test asserts today's steps, the
 * exchange of steps for points, the saved daily total and that closed screens unbind. walk sends
 * running totals since boot, and the page shows the difference from the day's first reading. today
 * finds today's row under the pull-to-refresh header.
 */
package com.lantebex.yssh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.PullToRefreshListView;
import com.lantebex.app.helper.SharePreferenceHelper;
import com.today.step.lib.TodayStepService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** J21: today's steps from the step sensor, the options, the log and steps to points. */
public class SportTest extends AppTestBase {

    /**
     * The application's sensor manager is the one the service listens on, so events sent through
     * its shadow reach it.
     */
    private final SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    /**
     * The counter reaches listeners only after it is added to the manager in the test.
     */
    private final Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);

    /** The device's step counter reports its running total since boot. */
    private void walk(float total) {
        // Each event carries one value, the running total, stamped with the current nanoTime.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(counter)
                .setValues(new float[] {total}).setTimestamp(System.nanoTime()).build());
    }

    /** Today's row: the first item after the list's pull header. */
    private static View today(ListView list) {
        // getChildAt counts from the first visible row, so adapter position 1, just after the
        // header at 0, is child 1 minus the first visible position; at the top that is child 1.
        return list.getChildAt(1 - list.getFirstVisiblePosition());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void stepsOfTodayTurnIntoPointsOnce() {
        register("13900009001", "user13900009001", "secret1");
        // The device runs the step service; both screens bind to it.
        shadowOf(sensors).addSensor(counter);
        // The service is built directly and its binder registered for bindService, so both screens
        // bind to this one instance.
        TodayStepService service = Robolectric.buildService(TodayStepService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), TodayStepService.class), service.onBind(null));
        // Readings of 10000 then 12000 make today's count 12000 minus 10000, the 2000 the screen
        // shows.
        walk(10000);
        walk(12000);

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.line_tab4).performClick();
        main.get().findViewById(R.id.rl_sport).performClick();
        ActivityController<SportActivity> sportScreen = Robolectric.buildActivity(SportActivity.class, ToolsTest.started(main.get(), SportActivity.class)).setup();
        SportActivity sport = sportScreen.get();
        TextView steps = sport.findViewById(R.id.tv_step);
        TextView remark = sport.findViewById(R.id.tv_remark);
        PullToRefreshListView pull = sport.findViewById(R.id.pullToRefershListView1);
        ListView list = pull.getRefreshableView();
        // The rows and the remark come in separately, so the test waits for both.
        await(() -> list.getChildCount() > 1 && remark.getVisibility() == View.VISIBLE);
        assertEquals("2000", steps.getText().toString());
        assertTrue(remark.getText().toString().startsWith("每日步数达到3000步"));
        assertEquals("步数：2000", text(today(list), R.id.tv_step));
        // 2000 steps is below the 3000 threshold in the remark, so nothing can be exchanged yet.
        assertEquals("可兑换0积分", text(today(list), R.id.tv_point));
        assertFalse(today(list).findViewById(R.id.tv_status).isSelected());

        walk(17500);
        // One second of idling lets the new total reach tv_step: 17500 minus 10000 is 7500.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("7500", steps.getText().toString());
        // The list row keeps the old count until a refresh reloads it.
        pull.setRefreshing();
        await(() -> text(today(list), R.id.tv_step).equals("步数：7500"));
        assertEquals("可兑换5积分", text(today(list), R.id.tv_point));
        TextView exchange = today(list).findViewById(R.id.tv_status);
        exchange.performClick();
        exchange.performClick(); // a quick second tap: the server takes one exchange a day
        // Both taps get an answer, one success toast and one already-exchanged toast, in either
        // order.
        await(() -> ShadowToast.showedToast("兑换成功") && ShadowToast.showedToast("该日步数已兑换"));
        await(() -> text(today(list), R.id.tv_status).equals("已兑换"));
        // 7500 is 4500 over 3000, four whole thousands, so 5 plus 4 gives 9.
        assertEquals("可兑换9积分", text(today(list), R.id.tv_point)); // 5 + 1 per 1000 steps over 3000

        main.pause().stop();
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        // localSteps must hold today's yyyyMMdd key with 7500 once main has paused and stopped.
        assertTrue(SharePreferenceHelper.getStringValue(main.get(), "localSteps").contains("\"" + today + "\":7500"));

        // Closed screens let go of the step service and read no more steps.
        int bound = shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size();
        // Each of the two screens holds one binding, hence bound minus 2 once both are destroyed.
        sportScreen.pause().stop().destroy();
        main.destroy();
        assertEquals(bound - 2, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
        // A later reading must leave tv_step at 7500, since nothing listens any more.
        walk(20000);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("7500", steps.getText().toString());
    }
}
