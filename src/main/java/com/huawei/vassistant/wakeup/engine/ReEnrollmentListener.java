/*
 * Single callback reporting a re-enrollment result, wakeup words and config path.
 */
package com.huawei.vassistant.wakeup.engine;

import java.util.List;

public interface ReEnrollmentListener {
    void onFinished(int resultCode, List<String> wakeupWordList, String configPath, boolean needSaveWakeupResult);
}
