package com.huawei.hisi.speech.asr;

/**
 * Java side of the on-device HiSilicon speech recognizer. The recognizer itself is native code that this
 * app does not ship: init reports failure to the listener, and the other calls find no engine and do nothing.
 */
public class AsrEngine {
    /**
     * Handed to onInit: there is no engine to start.
     */
    private static final int ERROR_NO_ENGINE = -1;

    public void initEngine(AsrEngineListener listener, String initJson) {
        if (listener != null) {
            listener.onInit(false, ERROR_NO_ENGINE);
        }
    }

    public void setParameter(String paramsJson) {
    }

    public void startRecognize(String startJson) {
    }

    public void writeAudio(byte[] buffer, int offset, int length) {
    }

    public void cancelRecognize() {
    }

    public void destroyEngine() {
    }
}
