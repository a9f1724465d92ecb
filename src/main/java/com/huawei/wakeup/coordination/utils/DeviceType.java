package com.huawei.wakeup.coordination.utils;

/**
 * Device kinds of wake-up coordination.
 */
public final class DeviceType {
    private DeviceType() {
    }

    /**
     * The wake-up delay range, in milliseconds, of a kind of device, set from the scene parameters
     * (SceneInfo.setWakeupDelay).
     */
    public enum DelayRange {
        PHONE, PAD, BIG_SCREEN, VOICE_BOX;

        private int begin;

        private int end;

        public void setBegin(int begin) {
            this.begin = begin;
        }

        public void setEnd(int end) {
            this.end = end;
        }
    }
}
