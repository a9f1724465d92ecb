/*
 * Listener that takes a single sensor reading. On the first event it unregisters itself, records
 * in result[0] whether the first three values form a flat posture, and counts down latch so a
 * waiting thread can read the answer. The result, latch and manager fields must be set before it
 * is registered, and each event needs at least three values.
 */
package com.huawei.vassistant.common.util;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.huawei.vassistant.base.util.VaLog;

import java.util.concurrent.CountDownLatch;

class CustomSensorManager$1 implements SensorEventListener {
    public boolean[] result;
    public CountDownLatch latch;
    public CustomSensorManager manager;

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        CustomSensorManager.getSensorManager(this.manager).unregisterListener(this, CustomSensorManager.getSensor(this.manager));
        VaLog.debugSensitive("CustomSensorManager", "onSensorChanged:[{},{},{}]", sensorEvent.values[0], sensorEvent.values[1], sensorEvent.values[2]);
        this.result[0] = CustomSensorManager.checkFlatPosture(this.manager, sensorEvent.values[0], sensorEvent.values[1], sensorEvent.values[2]);
        this.latch.countDown();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor1, int i) {
    }
}
