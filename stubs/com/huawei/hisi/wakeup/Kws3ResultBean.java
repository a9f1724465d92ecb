// Stand-in for the maker's HiSilicon wake-up SDK: the result of one Kws3Engine recognition (final result
// code, and the recognised path and score).
package com.huawei.hisi.wakeup;

public class Kws3ResultBean {
    private int finalResult;
    private RecognitionInfo recognitionInfo;

    public int getFinalResult() {
        return finalResult;
    }

    public RecognitionInfo getRecognitionInfo() {
        return recognitionInfo;
    }

    public static class RecognitionInfo {
        private String pathContext;
        private String score;

        public String getPathContext() {
            return pathContext;
        }

        public String getScore() {
            return score;
        }
    }
}
