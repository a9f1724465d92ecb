// Stand-in for the maker's HiSilicon wake-up SDK Kws3Engine: the third-stage keyword (wake word) check
// engine, a native library. The library is not on this device: it does not exist, is not enabled,
// loading and init fail (ERROR_NOT_AVAILABLE), and recognition gives no result (null), so the caller
// falls back.
package com.huawei.hisi.wakeup;

public class Kws3Engine {
    public static final int ERROR_NOT_AVAILABLE = -1;

    private static final Kws3Engine INSTANCE = new Kws3Engine();

    public static Kws3Engine getInstance() {
        return INSTANCE;
    }

    public boolean isKws3SoExists() {
        return false;
    }

    public boolean isEnableKws3Engine() {
        return false;
    }

    public int loadSo() {
        return ERROR_NOT_AVAILABLE;
    }

    public boolean isSoLoadSuccess() {
        return false;
    }

    public int initEngine() {
        return ERROR_NOT_AVAILABLE;
    }

    public Kws3ResultBean startRecognition(byte[] audioData) {
        return null;
    }
}
