package com.huawei.vassistant.platform.ui.report;

import android.util.Pair;

import com.google.gson.JsonArray;

/**
 * 用于上报时获取会话信息
 *
 */
public interface ReportSupplier {
    /**
     * 获取上报所需的会话信息
     *
     * @return Pair
     */
    Pair<String, JsonArray> getReportMessage();
}
