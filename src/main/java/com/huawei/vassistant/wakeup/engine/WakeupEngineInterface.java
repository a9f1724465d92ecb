/*
 * Wakeup engine contract adding parameter control and stopping; the parameter and PCM queries
 * default to fixed results (empty string, -1, 0) unless implementations override them.
 */
package com.huawei.vassistant.wakeup.engine;

import java.io.ByteArrayOutputStream;

public interface WakeupEngineInterface extends BaseWakeupEngineInterface {
    void setParameter(String param);

    void stopAudioAndCancelRecognition();

    default String getParameter(String key) {
        return "";
    }

    default int getCloudPcm(String path, ByteArrayOutputStream outputStream) {
        return -1;
    }

    default int decryptPcmFile(String path, ByteArrayOutputStream outputStream) {
        return 0;
    }
}
