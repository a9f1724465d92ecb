/*
 * Enumerates the events this service exchanges over the message bus and maps each one to a type
 * string. findEvent turns a type string back into its constant. Some constants carry a camel-case
 * alias as their type, and the rest fall back to their own constant name.
 */
package com.huawei.vassistant.service;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.messagebus.api.VaEventInterface;

public enum ServiceEvent implements VaEventInterface {

    /**
     * 默认事件
     */
    NONE,

    SHOW_SOFT_INPUT("showSoftInput"),

    CREATE_ASSISTANT_SHORTCUT("createAssistantShortcut"),

    IDS_FAVORITE_REFRESH,

    //添加闹钟的回调事件
    ADD_ALARM_FOR_RESULT,

    //异步更新闹钟的回调事件
    ASYNC_UPDATE_ALARM,

    //定位播报事件
    LOCATION,

    CHECK_APP_VERSION,

    //防疫H5活动入口
    EPIDEMIC_ACTION_H5,

    //防疫活动deeplink入口
    EPIDEMIC_ACTION_DEEPLINK,

    REPORT_ADS("reportAds"),

    //通知canvas静默下载so
    SILENT_DOWNLOAD_SO("silentDownloadSo"),

    REPORT_EVALUATE("reportEvaluate");
    ;

    /**
     * Empty for constants declared without an argument, because the no-argument constructor passes
     * an empty string.
     */
    private String aliasName;

    ServiceEvent() {
        this("");
    }

    ServiceEvent(String aliasName) {
        this.aliasName = aliasName;
    }

    @NonNull
    @Override
    public String type() {
        // An empty alias selects the constant name. For example, LOCATION yields "LOCATION", while
        // SHOW_SOFT_INPUT yields "showSoftInput".
        return TextUtils.isEmpty(aliasName) ? name() : aliasName;
    }

    /**
     * Scans every constant and compares type strings, so callers must pass the alias where one
     * exists ("reportAds", not "REPORT_ADS"). A null or unmatched input never equals any type and
     * returns NONE rather than null.
     */
    public static ServiceEvent findEvent(String eventType) {
        for (ServiceEvent value : ServiceEvent.values()) {
            if (value.type().equals(eventType)) {
                return value;
            }
        }
        return ServiceEvent.NONE;
    }
}
