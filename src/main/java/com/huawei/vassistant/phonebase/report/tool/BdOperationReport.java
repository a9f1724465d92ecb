/*
 * Sends operation events through Reporter.j from com.huawei.bd, using the application context. It
 * first rejects CARD_DOWNLOAD_COUNT and then shifts the event ID down by MIN_BD_ID.
 */
package com.huawei.vassistant.phonebase.report.tool;

import androidx.annotation.Nullable;

import com.huawei.bd.Reporter;
import com.huawei.vassistant.phonebase.report.constant.ReportAbilityConstants;
import com.huawei.vassistant.phonebase.util.VaLog;
import com.huawei.vassistant.phonebase.util.VassistantConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * desc: 运营报告bd的具体实现
 *
 */
public class BdOperationReport implements OperationReportInterface {
    private static final String TAG = "BdOperationReport";
    /**
     * Checked on every report; an ID found in this list is logged and dropped without reaching
     * Reporter.
     */
    private static final List<Integer> UNSUPPORTED_EVENT_IDS = new ArrayList<>(1);

    static {
        UNSUPPORTED_EVENT_IDS.add(ReportAbilityConstants.CARD_DOWNLOAD_COUNT);
    }

    public final boolean isSupported(int eventId) {
        return !UNSUPPORTED_EVENT_IDS.contains(eventId);
    }

    @Override
    public void reportEvent(int eventId, @Nullable Map<String, String> contents) {
        if (!isSupported(eventId)) {
            VaLog.info(TAG, "not support eventId: " + eventId);
            return;
        }
        eventId = getMapperId(eventId);
        // A null map becomes an empty JSONObject, so Reporter always receives an object; otherwise
        // the map's entries are copied into a new JSONObject.
        Reporter.j(VassistantConfig.getInstance().getContext(), eventId,
            contents == null ? new JSONObject() : new JSONObject(contents));
        VaLog.debug(TAG, String.format(Locale.ROOT, "eventId=%s, contents=%s", eventId, String.valueOf(contents)));
    }

    @Override
    public int getMapperId(int aiSubtitleEventId) {
        // For example, 65688 becomes 65688 - 65536 = 152.
        return aiSubtitleEventId - MIN_BD_ID;
    }
}
