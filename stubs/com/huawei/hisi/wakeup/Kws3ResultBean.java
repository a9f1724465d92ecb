// Stand-in for the maker's HiSilicon wake-up/speech SDK class com.huawei.hisi.wakeup.Kws3ResultBean:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hisi.wakeup;

public class Kws3ResultBean {
    public int getFinalResult() {
        return 0;
    }

    public <R> R getRecognitionInfo() {
        return null;
    }

    public static class RecognitionInfo {
        public <R> R getPathContext() {
            return null;
        }

        public void getScore() {
        }
    }
}
