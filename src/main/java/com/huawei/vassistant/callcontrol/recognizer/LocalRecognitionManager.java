/*
 * Wraps a LocalRecognizer with AEC handling. Callers initialise the engine with a listener, then
 * start recognition, which tries to open AEC before starting the recognizer. Cancelling or
 * destroying stops the recognizer first and then resets AEC.
 */
package com.huawei.vassistant.callcontrol.recognizer;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.callcontrol.CallControlUtils;

/**
 * 本地识别管理
 *
 */
public class LocalRecognitionManager {
    private static final String TAG = "LocalRecognitionManager";

    public LocalRecognizer recognizer;

    public LocalRecognitionManager() {
        recognizer = new LocalRecognizer();
    }

    public void initRecognitionEngine(RecognitionListener listener) {
        recognizer.initRecognitionEngine(listener);
    }

    public void startRecognition(int scenarioType) {
        VaLog.debug(TAG, "startRecognition scenarioType:{}", scenarioType);
        // AEC is requested open only when scenarioType equals 6; any other value passes false, and
        // recognition starts either way.
        CallControlUtils.tryToOpenAec(scenarioType == 6);
        startListening(scenarioType);
    }

    public final void startListening(int scenarioType) {
        VaLog.debug(TAG, "doStartListening");
        recognizer.startRecognize(scenarioType);
    }

    public void cancelListening() {
        VaLog.debug(TAG, "cancelListening");
        recognizer.stopRecognize();
        CallControlUtils.tryToResetAec();
    }

    public void destroy() {
        VaLog.debug(TAG, "destroy");
        recognizer.destroy();
        CallControlUtils.tryToResetAec();
    }
}
