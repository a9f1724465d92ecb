package com.huawei.vassistant.base.report.tool;

import androidx.annotation.Nullable;

import java.util.Map;

/**
 * A report channel: maps the app's event id to the channel's id and sends the event.
 */
public interface ReportInterface {
    int getMapperId(int eventId);

    void reportEvent(int eventId, boolean isStream, @Nullable Map<String, Object> contents);
}
