package com.huawei.vassistant.readersdk.report;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.readersdk.bean.callback.LoadResult;
import com.huawei.vassistant.readersdk.bean.callback.ReadStatus;

/**
 * Exposure reports of the reader SDK (panel, float ball, play state).
 * The host app reports reading through its own ReaderReportUtils, so nothing is held here between reports.
 */
public class ExposureReporter {
    private static final String TAG = "ExposureReporter";

    private ExposureReporter() {
    }

    /**
     * Ends the reporting session when the SDK is released; there is no held state to drop.
     */
    public static void release() {
        VaLog.debug(TAG, "release");
    }

    public static void reportStatus(ReadStatus status) {
        VaLog.debug(TAG, "status {}", status);
    }

    /**
     * Asks the content source for more reading data from startLine. The host hands the whole
     * list to startRead and serves no further pages, so there is no result.
     */
    public static LoadResult requestLoad(int startLine) {
        VaLog.debug(TAG, "requestLoad {}", startLine);
        return null;
    }

    public static void reportExposure(String key) {
        VaLog.debug(TAG, "exposure {}", key);
    }

    public static void reportPanelClose() {
        VaLog.debug(TAG, "panel close");
    }

    public static void reportFloatBallExposure() {
        VaLog.debug(TAG, "float ball exposure");
    }

    public static void reportPlayExposure() {
        VaLog.debug(TAG, "play exposure");
    }

    public static void reportError(int code, String desc) {
        VaLog.debug(TAG, "error {} {}", code, desc);
    }

    public static void reportStop() {
        VaLog.debug(TAG, "stop");
    }
}
