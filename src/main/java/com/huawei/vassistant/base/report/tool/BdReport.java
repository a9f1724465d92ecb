/*
 * Sends events through Reporter: reportEvent shifts the id with getMapperId, wraps the optional
 * contents map in a JSONObject (an empty one when null) and logs the mapped id.
 */
package com.huawei.vassistant.base.report.tool;

import androidx.annotation.Nullable;

import com.huawei.bd.Reporter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

import java.util.Map;

import org.json.JSONObject;

/**
 * Report by BD.
 *
 */
class BdReport implements ReportInterface {
    private static final String TAG = BdReport.class.getSimpleName();

    @Override
    public int getMapperId(int eventId) {
        // Offsets by 65536, so an eventId of 65537 maps to 1 and smaller ids turn negative.
        return eventId - 65536;
    }

    @Override
    public void reportEvent(int eventId, boolean isCountry, @Nullable Map<String, Object> contents) {
        int mapperId = getMapperId(eventId);
        Reporter.j(AppConfig.getAppContext(), mapperId, contents == null ? new JSONObject() : new JSONObject(contents));
        VaLog.debug(TAG, "eventId={}, contents={}", mapperId, contents);
    }
}
