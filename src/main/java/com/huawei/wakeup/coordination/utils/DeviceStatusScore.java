/*
 * Groups device status score values as interface fields, which Java makes public static final;
 * several entries share a value, such as 8 for three of them.
 */
package com.huawei.wakeup.coordination.utils;

/**
 * Device status score
 */
public interface DeviceStatusScore {
    int IN_HAND = 1;

    int DEVICE_FACE_DOWN = 2;

    int DEVICE_IN_PACKET = 1;

    int DEVICE_IN_SERVICE = 4;

    int RIGHT_SCREEN_IN_FIVE_SECOND = 4;

    int NETWORK_FAULT = 4;

    int ASK_LOW_PRIORITY = 8;

    int VASSISTANT_IN_USE = 8;

    int RAISE_NORMAL_PRIORITY = 8;

    int BONE_VOICE = 255;

    default void defaultMethod() {
    }
}
