/*
 * Contract that the reporters implement; each one shown maps the ID with getMapperId before
 * sending.
 */
package com.huawei.vassistant.phonebase.report.tool;

import androidx.annotation.Nullable;

import java.util.Map;

public interface OperationReportInterface {
    int MIN_BD_ID = 65536;
    int HIVIEW_START_ID = 991640000;
    void reportEvent(int eventId, @Nullable Map<String, String> contents);
    /**
     * Does nothing unless overridden, as HiViewOperationReport does.
     */
    default void reportEvent(int eventId, String jsonString) {
    }
    int getMapperId(int aiSubtitleEventId);
}
