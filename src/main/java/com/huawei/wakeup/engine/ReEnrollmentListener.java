package com.huawei.wakeup.engine;

import java.util.List;

/**
 * enroll engine, reenroll any subject independent wakeup phrase listener
 *
 */
public interface ReEnrollmentListener {
    /**
     * onFinished
     *
     * @param success    success
     * @param keyPhrases keyPhrases
     * @param result     result
     */
    void onFinished(boolean success, List<String> keyPhrases, String result);
}
