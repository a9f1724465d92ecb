/* Stand-in for the phone maker's framework extension HwNotchSizeUtil (com.huawei.android.util); no registry serves it. The notch is read from the device's display cutout elsewhere; here there is none. */
package com.huawei.android.util;

public class HwNotchSizeUtil {
    public static boolean hasNotchInScreen() {
        return false;
    }

    public static int[] getNotchSize() {
        return new int[] {0, 0};
    }
}
