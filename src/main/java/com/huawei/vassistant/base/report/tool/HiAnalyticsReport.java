/*
 * Sends events through one static HiAnalyticsInstance tagged "vassistant", which is created
 * lazily. The constructor and every reportEvent call run initialize, which returns false when
 * ReportLimit's flag is off or the GRS URL is empty, and otherwise reuses the stored instance or
 * builds one. createInstance builds operation and maintenance configs on the same URL and creates
 * or refreshes the tagged instance, and onInstanceReady stores it. reportEvent turns every value
 * into a string and sends either a stream event or a normal event.
 */
package com.huawei.vassistant.base.report.tool;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.hianalytics.process.HiAnalyticsConfig;
import com.huawei.hianalytics.process.HiAnalyticsInstance;
import com.huawei.hianalytics.process.HiAnalyticsManager;
import com.huawei.hianalytics.util.HiAnalyticTools;
import com.huawei.hiassistant.platform.base.grs.GrsHelper;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.vassistant.base.report.Reporter;
import com.huawei.vassistant.base.report.tool.limit.ReportLimit;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Huawei Analytics Report interface Class.
 *
 */
public class HiAnalyticsReport implements ReportInterface {
    /**
     * Shared by every HiAnalyticsReport object; once it is set, initialize skips the GRS lookup
     * and instance creation.
     */
    public static HiAnalyticsInstance instance;

    /**
     * Passed as the event type on every onEvent and onStreamEvent call made by this class.
     */
    public int eventType = 0;
    public Context context;

    public HiAnalyticsReport() {
        context = AppConfig.getAppContext();
        initialize();
    }

    public static HiAnalyticsConfig buildMaintConfig(String url) {
        return new HiAnalyticsConfig.Builder().setChannel("001").setCollectURL(url)
                .setAutoReportThresholdSize(10).build();
    }

    public static void setAppId(HiAnalyticsInstance instance) {
        instance.setAppid("com.huawei.vassistant");
    }

    /**
     * The onReport(0) and onReport(1) calls are skipped in offline mode. Returning TRUE lets the
     * Optional chain in initialize report success.
     */
    public static Boolean onInstanceReady(HiAnalyticsInstance instance) {
        if (!Reporter.isOfflineReport()) {
            instance.onReport(0);
            instance.onReport(1);
        }
        HiAnalyticsReport.instance = instance;
        return Boolean.TRUE;
    }

    public static void putAsString(LinkedHashMap ret,String key, Object value) {
        ret.put(key, String.valueOf(value));
    }

    public final synchronized HiAnalyticsInstance createInstance(String url) {
        if (VaLog.isDebug()) {
            HiAnalyticTools.enableLog(context);
        }

        HiAnalyticsManager.setCacheSize(10);
        HiAnalyticsConfig operConfig = buildOperConfig(url);
        HiAnalyticsConfig maintConfig = buildMaintConfig(url);
        HiAnalyticsInstance instance;

        // Creates the tagged instance the first time and refreshes it afterwards, so repeated
        // calls update the config rather than add another instance.
        if (HiAnalyticsManager.getInstanceByTag("vassistant") == null) {
            instance = new HiAnalyticsInstance.Builder(context).setOperConf(operConfig)
                    .setMaintConf(maintConfig).create("vassistant");
        } else {
            instance = new HiAnalyticsInstance.Builder(context).setOperConf(operConfig)
                    .setMaintConf(maintConfig).refresh("vassistant");
        }

        // The app id is set only on a non-null result; a null result makes initialize return
        // false.
        Optional.ofNullable(instance).ifPresent(instance1 -> setAppId(instance1));
        return instance;
    }

    public final HiAnalyticsConfig buildOperConfig(String url) {
        // Differs from the maintenance config only by carrying the device UDID.
        return new HiAnalyticsConfig.Builder().setChannel("001").setCollectURL(url)
                .setAutoReportThresholdSize(10).setUdid(DeviceUtil.getCompatUdid())
                .build();
    }

    @Override
    public int getMapperId(int eventId) {
        return eventId;
    }

    public final boolean initialize() {
        // The switch is checked before the cached instance, so a disabled flag stops reporting
        // even after an instance exists.
        if (!isSwitchEnabled()) {
            VaLog.d("HiAnalyticsReport", "report switch is disabled");
            return false;
        }

        if (instance != null) {
            return true;
        }

        String url = GrsHelper.getInstance().getHiAnalyticsUrl(context);
        if (TextUtils.isEmpty(url)) {
            VaLog.error("HiAnalyticsReport", "empty grs url");
            return false;
        }
        return Optional.ofNullable(createInstance(url)).map(instance -> onInstanceReady(instance)).orElse(Boolean.FALSE);
    }

    public boolean isSwitchEnabled() {
        return ReportLimit.getLimitFlag();
    }

    /**
     * isBlankString carries reportEvent's isStream flag: true sends a stream event, false a normal
     * one.
     */
    public final void sendEvent(boolean isBlankString, int eventId, LinkedHashMap ret, HiAnalyticsInstance instance) {
        if (isBlankString) {
            instance.onStreamEvent(this.eventType, String.valueOf(eventId), ret);
        } else {
            instance.onEvent(this.eventType, String.valueOf(eventId), ret);
        }
    }

    public final void reportToInstance(int eventId, boolean isBlankString, LinkedHashMap<String, String> ret) {
        // With no instance nothing is sent, but the debug log below still records the event.
        Optional.ofNullable(instance).ifPresent(instance -> sendEvent(isBlankString, eventId, ret, instance));
        if (VaLog.isDebug()) {
            VaLog.verbose("HiAnalyticsReport", "eventId={}, type={}, contents={}", eventId, eventType, ret);
        }
    }

    @Override
    public void reportEvent(int eventId, boolean isStream, @Nullable Map<String, Object> keyValues) {
        if (!initialize()) {
            VaLog.i("HiAnalyticsReport", "reporter init failed");
            return;
        }

        LinkedHashMap<String, String> ret = new LinkedHashMap<String, String>();
        // A null or empty map is sent as an empty one. String.valueOf turns a null value into
        // "null" and a Long time into its digits.
        if (keyValues != null && !keyValues.isEmpty()) {
            keyValues.forEach((key, value) -> putAsString(ret, key, value));
        }
        reportToInstance(getMapperId(eventId), isStream, ret);
    }
}
