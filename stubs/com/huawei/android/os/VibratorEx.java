/* Stand-in for the phone maker's framework extension VibratorEx (com.huawei.android.os); no registry serves it. The maker's named haptic effects are device features: none is supported here. */
package com.huawei.android.os;

public class VibratorEx {
    public boolean isSupportHwVibrator(String type) {
        return false;
    }

    public void setHwVibrator(String type) {
    }
}
