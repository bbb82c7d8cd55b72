// Stand-in for the PanoramaImageView library's gyroscope observer: while registered it adds up the
// device's rotation about its vertical axis and hands each held view a progress in [-1, 1].
// Without a gyroscope nothing moves.
package com.gjiazhe.panoramaimageview;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

public class GyroscopeObserver implements SensorEventListener {

    /** Rotation, in radians, that moves the image all the way to one edge. */
    private static final double MAX_ROTATION = Math.PI / 9;
    private static final float NS_TO_S = 1e-9f;

    private final List<PanoramaImageView> views = new ArrayList<>();
    private SensorManager sensorManager;
    private long lastTimestamp;
    private double rotation;

    public void register(Context context) {
        if (sensorManager != null) return;
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor gyroscope = manager == null ? null : manager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        if (gyroscope == null) return;
        sensorManager = manager;
        lastTimestamp = 0;
        sensorManager.registerListener(this, gyroscope, SensorManager.SENSOR_DELAY_GAME);
    }

    public void unregister() {
        if (sensorManager == null) return;
        sensorManager.unregisterListener(this);
        sensorManager = null;
    }

    void addView(PanoramaImageView view) {
        if (!views.contains(view)) views.add(view);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (lastTimestamp != 0) {
            // values[1] is the angular speed (rad/s) about the device's y axis.
            rotation += event.values[1] * (event.timestamp - lastTimestamp) * NS_TO_S;
            rotation = Math.max(-MAX_ROTATION, Math.min(MAX_ROTATION, rotation));
            float progress = (float) (rotation / MAX_ROTATION);
            for (PanoramaImageView view : views) view.setProgress(progress);
        }
        lastTimestamp = event.timestamp;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
