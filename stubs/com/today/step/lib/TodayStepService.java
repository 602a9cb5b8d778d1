// Stand-in for the step library's service: counts today's steps from the step counter (or step detector) sensor.
package com.today.step.lib;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TodayStepService extends Service implements SensorEventListener {
    private SharedPreferences prefs;
    private SensorManager sensorManager;
    private Sensor counter;

    private final ISportStepInterface.Stub binder = new ISportStepInterface.Stub() {
        public int getCurrentTimeSportStep() {
            return prefs.getInt("s" + today(), 0);
        }

        public String getTodaySportStepArrayByDate(String date) {
            String[] p = date == null ? new String[0] : date.replaceAll("^\\D+", "").split("\\D+");
            String day = p.length >= 3 ? String.format(Locale.US, "%04d%02d%02d",
                    Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2])) : p.length > 0 ? p[0] : "";
            if (!prefs.contains("s" + day)) return "[]";
            return "[{\"today\":\"" + day + "\",\"stepNum\":" + prefs.getInt("s" + day, 0) + "}]";
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = getSharedPreferences("today_step", MODE_PRIVATE);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        counter = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        Sensor detector = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        if (counter != null) sensorManager.registerListener(this, counter, SensorManager.SENSOR_DELAY_NORMAL);
        else if (detector != null) sensorManager.registerListener(this, detector, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        sensorManager.unregisterListener(this);
        super.onDestroy();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor == null) return;
        String day = today();
        int steps = prefs.getInt("s" + day, 0);
        int type = event.sensor.getType();
        SharedPreferences.Editor e = prefs.edit();
        if (type == Sensor.TYPE_STEP_COUNTER) {
            // The counter is cumulative since boot: today's steps are the rise over the first value seen today.
            float value = event.values[0];
            float base = prefs.getFloat("b" + day, Float.NaN);
            if (Float.isNaN(base) || value < base) base = value - steps;
            steps = (int) (value - base);
            e.putFloat("b" + day, base);
        } else if (type == Sensor.TYPE_STEP_DETECTOR && counter == null) {
            steps++;
        } else {
            return;
        }
        e.putInt("s" + day, steps).apply();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
