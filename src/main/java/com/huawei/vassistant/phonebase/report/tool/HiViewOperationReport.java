/*
 * Sends events through HiViewEx as HiEventEx objects for every ID except CARD_DOWNLOAD_COUNT,
 * adding app info from the application context. The map overload puts each entry as a string
 * field, and the string overload parses JSON. Both overloads first shift the ID by MIN_BD_ID and
 * HIVIEW_START_ID.
 */
package com.huawei.vassistant.phonebase.report.tool;

import androidx.annotation.Nullable;

import com.huawei.android.app.HiEventEx;
import com.huawei.android.app.HiViewEx;
import com.huawei.vassistant.phonebase.report.constant.ReportAbilityConstants;
import com.huawei.vassistant.phonebase.util.VaLog;
import com.huawei.vassistant.phonebase.util.VassistantConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HiViewOperationReport implements OperationReportInterface {
    private static final String TAG = "HiViewOperationReport";
    private static final List<Integer> UNSUPPORTED_EVENT_IDS = new ArrayList<>(1);

    static {
        UNSUPPORTED_EVENT_IDS.add(ReportAbilityConstants.CARD_DOWNLOAD_COUNT);
    }

    public boolean isSupported(int eventId) {
        return !UNSUPPORTED_EVENT_IDS.contains(eventId);
    }

    @Override
    public void reportEvent(int eventId, @Nullable Map<String, String> contents) {
        if (!isSupported(eventId)) {
            VaLog.info(TAG, "not support eventId: " + eventId);
            return;
        }
        eventId = getMapperId(eventId);
        HiEventEx hiviewEvent = new HiEventEx(eventId);
        // A null map still reports the event, with app info only and without the debug log line.
        if (contents == null) {
            hiviewEvent.putAppInfo(VassistantConfig.getInstance().getContext());
            HiViewEx.report(hiviewEvent);
            return;
        }
        VaLog.debug(TAG, String.format(Locale.ROOT, "eventId=%s, contents=%s", eventId, String.valueOf(contents)));
        // The entries go in before putAppInfo, which runs last on both paths.
        contents.forEach(hiviewEvent::putString);
        hiviewEvent.putAppInfo(VassistantConfig.getInstance().getContext());
        HiViewEx.report(hiviewEvent);
    }

    @Override
    public void reportEvent(int eventId, String jsonString) {
        if (!isSupported(eventId)) {
            VaLog.info(TAG, "not support eventId: " + eventId);
            return;
        }
        eventId = getMapperId(eventId);
        VaLog.debug(TAG, String.format(Locale.ROOT, "eventId=%s, jsonString=%s", eventId, jsonString));
        try {
            // Malformed JSON throws JSONException before anything is reported, so the event is
            // logged as an error and dropped.
            HiViewEx.report(HiViewEx.byJson(eventId, new JSONObject(jsonString)).putAppInfo(VassistantConfig.getInstance().getContext()));
        } catch (JSONException unused) {
            VaLog.error(TAG, "JSONException");
        }
    }

    @Override
    public int getMapperId(int aiSubtitleEventId) {
        // For example, 66012 becomes 66012 - 65536 + 991640000 = 991640476.
        return aiSubtitleEventId - MIN_BD_ID + HIVIEW_START_ID;
    }
}
