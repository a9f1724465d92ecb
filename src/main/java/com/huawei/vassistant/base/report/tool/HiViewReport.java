/*
 * Sends events to HiView. It turns the event ID into an offset from Reporter's mapper base, sends
 * a bare event with app info when there is no data, and otherwise builds the event from a JSON
 * object of the map.
 */
package com.huawei.vassistant.base.report.tool;

import androidx.annotation.Nullable;

import com.huawei.android.app.HiEventEx;
import com.huawei.android.app.HiViewEx;
import com.huawei.vassistant.base.report.Reporter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;

import java.util.Map;

import org.json.JSONObject;

/**
 * Reports the HiView platform data.
 *
 */
public class HiViewReport implements ReportInterface {
    @Override
    public int getMapperId(int eventId) {
        // With the default base 991640000, eventId 65537 maps to 991640001 and 901002 maps to
        // 992475466.
        return Reporter.getMapperBase() + (eventId - 65536);
    }

    @Override
    public void reportEvent(int eventId, boolean isStream, @Nullable Map<String, Object> keyValues) {
        int reportEventId = getMapperId(eventId);
        // isStream plays no part in this reporter.
        if (null == keyValues || keyValues.isEmpty()) {
            HiEventEx event = new HiEventEx(reportEventId).putAppInfo(AppConfig.getAppContext());
            HiViewEx.report(event);
            return;
        }

        HiEventEx event = HiViewEx.byJson(reportEventId, new JSONObject(keyValues))
                .putAppInfo(AppConfig.getAppContext());

        if (VaLog.isDebug()) {
            VaLog.verbose("HiViewReport", "eventId={}, contents={}", reportEventId, GsonUtils.toJson(event));
        }
        HiViewEx.report(event);
    }
}
