// Stand-in for the maker's HiSilicon wake-up/speech SDK class com.huawei.hisi.wakeup.Kws3Engine:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hisi.wakeup;

public class Kws3Engine {
    public static com.huawei.hisi.wakeup.Kws3Engine getInstance() {
        return new Kws3Engine();
    }

    public static <R> R isKws3SoExists() {
        return null;
    }

    public static <R> R isEnableKws3Engine() {
        return null;
    }

    public static <R> R loadSo() {
        return null;
    }

    public static boolean isSoLoadSuccess() {
        return false;
    }

    public static <R> R initEngine() {
        return null;
    }
}
