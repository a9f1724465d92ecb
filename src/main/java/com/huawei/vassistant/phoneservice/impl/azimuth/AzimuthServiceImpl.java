/*
 * Reads the device heading once from the rotation-vector sensor and returns it as whole degrees in
 * a string. getAzimuth checks location permission and sensor support, then clears shared state
 * through resetLatch. It registers itself as the listener and blocks up to 500 ms on a latch that
 * onSensorChanged releases after storing a reading. The stored vector is turned into a rotation
 * matrix and orientation angles. A refusal, no reading, or an error yields an empty string, and
 * once registered the listener is removed in the finally block.
 */
package com.huawei.vassistant.phoneservice.impl.azimuth;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.azimuth.AzimuthService;
import com.huawei.vassistant.phonebase.sdkframe.AppMgr;
import com.huawei.vassistant.router.Router;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * get azimuth server
 *
*/
@Router(target = AzimuthService.class)
public class AzimuthServiceImpl implements AzimuthService, SensorEventListener {
    /**
     * Latest rotation-vector values written by the sensor callback; the field is static, so all
     * instances of this class share it.
     */
    public static float[] sensorValues;
    /**
     * One-shot latch that the caller waits on; a new one is created for each getAzimuth call.
     */
    public CountDownLatch latch;

    /**
     * Must run before registerListener, so that a reading left from an earlier call cannot be used
     * and the new latch already exists when the first event arrives.
     */
    public final void resetLatch() {
        sensorValues = null;
        latch = new CountDownLatch(1);
    }

    @Override
    public String getAzimuth() {
        if (!AppMgr.State.INSTANCE.isLocationAllowed()) {
            VaLog.d("AzimuthServiceImpl", "getAzimuth location is not allowed");
            return "";
        }
        VaLog.d("AzimuthServiceImpl", "getAzimuth start");
        long startTime = System.currentTimeMillis();
        SensorManager sensorManager = (SensorManager) AppConfig.getAppContext()
                .getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (sensor == null) {
            VaLog.error("AzimuthServiceImpl", "getAzimuth sensor is not support");
            return "";
        }
        resetLatch();
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST);
        try {
            long t1 = System.currentTimeMillis();
            // isSuccess is only logged; the null check on sensorValues below decides the outcome.
            boolean isSuccess = latch.await(500, TimeUnit.MILLISECONDS);
            VaLog.debug("AzimuthServiceImpl", "getAzimuth wait cost:" + (System.currentTimeMillis() - t1)
                    + ", isSuccess:" + isSuccess);
            // Copied into a local so the callback cannot swap the array between the null check and
            // its use.
            float[] values = sensorValues;
            if (values == null) {
                return "";
            }
            // 计算方向角
            float[] rotationMatrix = new float[9];
            float[] orientation = new float[3];
            SensorManager.getRotationMatrixFromVector(rotationMatrix, values);
            SensorManager.getOrientation(rotationMatrix, orientation);

            // 转换为度数,并调整到0-360范围
            int azimuth = (Math.round(orientation[0] * 57.29578F) + 360) % 360;
            VaLog.debug("AzimuthServiceImpl", "azimuth:" + azimuth);
            return String.valueOf(azimuth);
        } catch (Exception e) {
            VaLog.error("AzimuthServiceImpl", "getAzimuth error:" + e.getMessage());
        } finally {
            VaLog.d("AzimuthServiceImpl", "getAzimuth finally, cost:" + (System.currentTimeMillis() - startTime));
            // Stops callbacks after the single read, whether the call succeeded, timed out or
            // failed.
            sensorManager.unregisterListener(this);
        }
        return "";
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        VaLog.d("AzimuthServiceImpl", "onSensorChanged type:" + event.sensor.getType());
        // Other sensor types are ignored, so only a rotation vector releases the waiting caller.
        if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
            sensorValues = event.values;
            // The latch is read once so the count-down targets a single object; it is null only
            // before the first getAzimuth call.
            CountDownLatch currentLatch = latch;
            if (currentLatch != null) {
                currentLatch.countDown();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // do not need implement
    }
}
