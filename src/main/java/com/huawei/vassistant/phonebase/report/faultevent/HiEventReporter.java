/*
 * Wraps the platform HiViewEx API. reportId sends a bare event that carries only the fault id.
 * reportMap converts a non-empty map into a JSONObject and forwards it to reportJson, which builds
 * the event from the id and the JSON and sends it. Null or empty content is logged and dropped
 * here, not sent as an id-only event, so callers that want that fallback must call reportId
 * themselves.
 */
package com.huawei.vassistant.phonebase.report.faultevent;

import com.huawei.android.app.HiEventEx;
import com.huawei.android.app.HiViewEx;
import com.huawei.vassistant.base.util.VaLog;

import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 故障事件上报
 *
 */
class HiEventReporter {
    private static final String TAG = "HiEventReporter";

    public HiEventReporter() {
    }

    public void reportId(int faultId) {
        VaLog.debug(TAG, "just report id: {}", faultId);
        HiViewEx.report(new HiEventEx(faultId));
    }

    public void reportMap(int faultId, Map<String, ?> contentMap) {
        VaLog.debug(TAG, "report contentMap: {}", faultId);
        if (contentMap == null || contentMap.isEmpty()) {
            VaLog.error(TAG, "empty contents");
            return;
        }
        JSONObject json = new JSONObject(contentMap);
        reportJson(faultId, json);
    }

    /**
     * 以json内容上报故障事件
     *
     * @param faultId 错误id
     * @param jsonObject 内容
     */
    public void reportJson(int faultId, JSONObject jsonObject) {
        VaLog.debug(TAG, "report jsonObject: {}", faultId);
        if (jsonObject == null) {
            VaLog.error(TAG, "empty jsonObject");
            return;
        }
        HiEventEx event = HiViewEx.byJson(faultId, jsonObject);
        // Logs the full content string at debug level before sending.
        VaLog.debug(TAG, String.format(Locale.ROOT, "faultId=%d, content=%s", faultId, jsonObject.toString()));
        HiViewEx.report(event);
    }
}
