/*
 * Callback that receives coordination log entries as level, tag and message.
 */
package com.huawei.wakeup.coordination;

public interface ICoordLogCallback {
    void onCoordLogHandler(int level, String tag, String logMessage);
}
