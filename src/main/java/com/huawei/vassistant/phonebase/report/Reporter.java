/*
 * Static entry points that forward to the OperationReportAbility singleton, so callers can add
 * per-event fields and report without holding the instance.
 */
package com.huawei.vassistant.phonebase.report;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

public class Reporter {
    public static void putEventData(int event, @Nullable String key, @Nullable String data) {
        OperationReportAbility.getInstance().putEventSharedData(event, key, data);
    }

    /**
     * Clears the shared fields as well as every event's pending fields.
     */
    public static void clearEventData() {
        OperationReportAbility.getInstance().clearAllSharedData();
    }

    public static void reportEvent(int event) {
        OperationReportAbility.getInstance().reportEvent(event);
    }

    public static void reportEventWithData(int event, @NonNull Map<String, String> data) {
        OperationReportAbility.getInstance().reportEventWithData(event, data);
    }
}
