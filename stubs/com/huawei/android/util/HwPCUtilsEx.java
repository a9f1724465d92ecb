/* Stand-in for the phone maker's framework extension HwPCUtilsEx (com.huawei.android.util); no registry serves it. Desktop and car casting are the maker's own modes: never on here. */
package com.huawei.android.util;

public class HwPCUtilsEx {
    public static boolean isPcCastMode() {
        return false;
    }

    public static boolean isHiCarCastMode() {
        return false;
    }
}
