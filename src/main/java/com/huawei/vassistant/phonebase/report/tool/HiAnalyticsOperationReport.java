/*
 * Sends CARD_DOWNLOAD_COUNT, the only event ID it accepts, to HiAnalytics on a background pool
 * thread. Each report checks the user experience plan switch and then fetches the collect URL from
 * GrsHelper. The first non-empty URL creates the HiAnalytics configuration, and any later
 * different URL refreshes it. currentUrl and urlInitialized carry this state between reports
 * running on pool threads. Contents are copied without the "app" key and sent as event type 1,
 * with the ID as a string.
 */
package com.huawei.vassistant.phonebase.report.tool;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.hianalytics.util.HiAnalyticTools;
import com.huawei.hianalytics.v2.HiAnalytics;
import com.huawei.hianalytics.v2.HiAnalyticsConf;
import com.huawei.hiassistant.platform.base.grs.GrsHelper;
import com.huawei.vassistant.phonebase.report.constant.ReportAbilityConstants;
import com.huawei.vassistant.phonebase.sdkframe.PlatformAppMgr;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phonebase.util.VaLog;
import com.huawei.vassistant.phonebase.util.VassistantConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * desc: 运营报告hianalytic的具体实现
 *
 */
public class HiAnalyticsOperationReport implements OperationReportInterface {
    private static final String TAG = "HiAnalyticsOperationReport";
    private static final List<Integer> SUPPORTED_EVENT_IDS = new ArrayList<>();

    /**
     * Holds the last URL passed to initHiAnalytics or refreshUrl; it is null until the first
     * successful ensureUrlReady.
     */
    public volatile String currentUrl;
    public volatile boolean urlInitialized = false;

    static {
        SUPPORTED_EVENT_IDS.add(ReportAbilityConstants.CARD_DOWNLOAD_COUNT);
    }

    public final boolean isSupported(int eventId) {
        return SUPPORTED_EVENT_IDS.contains(eventId);
    }

    /**
     * Builds a fresh builder with the new URL, calls refresh(false) on it, and then records the
     * URL so that isUrlChanged compares against it next time.
     */
    public final void refreshUrl(String url) {
        VaLog.debug(TAG, "refrsh");
        createConfBuilder(VassistantConfig.getInstance().getContext(), url).refresh(false);
        currentUrl = url;
    }

    @Override
    public void reportEvent(int eventId, @Nullable Map<String, String> contents) {
        if (!isSupported(eventId)) {
            VaLog.debug(TAG, "not support eventId: {}", eventId);
            return;
        }
        eventId = getMapperId(eventId);
        // A separate final copy is needed because eventId is reassigned above, and the lambda can
        // only capture effectively final locals.
        final int finalEventId = eventId;
        // The rest runs on PlatformAppMgr.Tools.threadPool, so contents is read when the task runs rather
        // than when this method returns. Callers should not change the map after passing it.
        PlatformAppMgr.Tools.threadPool.execute(() -> {
            // When the user experience plan is off the event is dropped and not retried.
            if (!PrivacyHelper.isUserExperiencePlanOn()) {
                VaLog.debug(TAG, "user_experience_plan_switch not open");
                return;
            }
            if (!ensureUrlReady(finalEventId)) {
                return;
            }
            // Copying into a new LinkedHashMap keeps the caller's iteration order and lets "app"
            // be removed without changing the caller's map. Null or empty contents still send an
            // event, with no values.
            LinkedHashMap<String, String> values = new LinkedHashMap<>();
            if (contents != null && contents.size() != 0) {
                contents.forEach(values::put);
                values.remove("app");
            }
            VaLog.debug(TAG, String.format(Locale.ROOT, "eventId=%s, contents=%s", finalEventId, String.valueOf(values)));
            HiAnalytics.onEvent(1, String.valueOf(finalEventId), values);
        }, "reportEvent");
    }

    public final boolean isUrlChanged(String url) {
        // Returns false while currentUrl is null or empty, so the first URL never counts as a
        // change. With currentUrl "a", the URL "b" gives true and "a" gives false.
        return !TextUtils.isEmpty(currentUrl) && !TextUtils.equals(currentUrl, url);
    }

    public final boolean ensureUrlReady(int eventId) {
        // The URL is fetched again on every report; an empty URL makes this return false, and the
        // caller then drops the event.
        String url = GrsHelper.getInstance().getHiAnalyticsUrl(VassistantConfig.getInstance().getContext());
        if (TextUtils.isEmpty(url)) {
            VaLog.e(TAG, "empty url when report: " + eventId);
            return false;
        }
        if (!urlInitialized) {
            initHiAnalytics(url);
            // The flag is set only after initHiAnalytics returns, so if that call throws, the next
            // report tries to initialize again.
            urlInitialized = true;
        } else if (isUrlChanged(url)) {
            refreshUrl(url);
        } else {
            VaLog.debug(TAG, "not need refresh url");
        }
        return true;
    }

    public final void initHiAnalytics(String url) {
        VaLog.debug(TAG, "init");
        Context context = VassistantConfig.getInstance().getContext();
        VaLog.debug(TAG, "OperationReportUtils construct");
        createConfBuilder(context, url).create();
        HiAnalyticTools.enableLog(context);
        currentUrl = url;
    }

    public final HiAnalyticsConf.Builder createConfBuilder(Context context, String url) {
        HiAnalyticsConf.Builder builder = new HiAnalyticsConf.Builder(context);
        // UDID, UUID, Android ID and IMEI are all disabled on this builder, which is used both for
        // create and for refresh.
        builder.setCollectURL(1, url)
            .setChannel("001")
            .setEnableUDID(false)
            .setEnableUUID(false)
            .setEnableAndroidID(false)
            .setEnableImei(false);
        return builder;
    }

    @Override
    public int getMapperId(int aiSubtitleEventId) {
        // This is an identity mapping, so 70030 is sent as "70030".
        return aiSubtitleEventId;
    }
}
