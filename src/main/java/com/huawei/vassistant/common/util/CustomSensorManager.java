/*
 * Holds a SensorManager and a Sensor as public fields and decides from three axis values whether
 * the device lies flat. The static accessors let the listener in CustomSensorManager$1 reach these
 * members.
 */
package com.huawei.vassistant.common.util;

import android.hardware.Sensor;
import android.hardware.SensorManager;

public class CustomSensorManager {
    public SensorManager sensorManager = null;

    public Sensor sensor = null;

    public static Sensor getSensor(CustomSensorManager manager) {
        return manager.sensor;
    }

    public static SensorManager getSensorManager(CustomSensorManager manager) {
        return manager.sensorManager;
    }

    public static boolean checkFlatPosture(CustomSensorManager manager, float x, float y, float z) {
        return manager.isFlatPosture(x, y, z);
    }

    /**
     * 判断是否处于平放状态，通过三个轴方向的加速度数值
     *
     * @param x x轴加速度
     * @param y y轴加速度
     * @param z z轴加速度
     * @return boolean
     */
    public final boolean isFlatPosture(float x, float y, float z) {
        // Worked examples: (0.1, 0.2, -9.8) is flat, while (0.1, 0.2, 9.8) is not. x and y have no
        // lower bound, so (-5, 0, -9.5) also counts as flat.
        if (x < 1 && y < 1 && (z) < -9) {
            return true;
        }
        return false;
    }

    /**
     * 传感器单例
     */
    public static class SingletonHolder {
        public static final CustomSensorManager INSTANCE = new CustomSensorManager();
    }
}
