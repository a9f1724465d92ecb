/* Stand-in for the phone maker's framework extension CoverManagerEx (com.huawei.android.cover); no registry serves it. No smart cover or slide hall sensor on stock Android: the cover reads open, the hall state unknown (-1). */
package com.huawei.android.cover;

public class CoverManagerEx {
    public static boolean isCoverOpen() {
        return true;
    }

    public static int getHallState(int hallType) {
        return -1;
    }

    public boolean registerHallCallback(String name, int hallType, IHallCallbackEx callback) {
        return false;
    }

    public boolean unRegisterHallCallback(int hallType, IHallCallbackEx callback) {
        return false;
    }
}
