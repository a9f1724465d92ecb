/*
 * Sends advertising analytics in two ways. It fires HTTP GET requests to tracking URLs after
 * filling in their time or click-type placeholders, and it adds custom fields to numbered report
 * events through ReportUtils. Most event methods only add fields, while reportResult, reportAdTime
 * and reportRecommendResult also call reportByType on their id after adding theirs. HTTP requests
 * go out asynchronously on an OkHttp client from SecuritySslUtils, and their outcome is only
 * logged.
 */
package com.huawei.vassistant.phonebase.report;

import android.text.TextUtils;

import com.huawei.openalliance.ad.download.app.AppStatus;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.security.SecuritySslUtils;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.AdvertisementUtil;
import com.huawei.vassistant.phonebase.util.PrivacyBaseUtil;

import java.io.IOException;
import java.util.List;
import java.util.Optional;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 广告上报
 *
 */
public class AdvertisementReport {
    private static final String TAG = "AdvertisementReport";

    /**
     * reportUrls
     *
     * @param urls    urls
     * @param osTime osTime
     */
    public static void reportUrls(List<String> urls, String osTime) {
        // A null or empty list sends nothing; otherwise each URL is handled on its own with the
        // same osTime.
        if (urls == null || urls.isEmpty()) {
            return;
        }
        urls.forEach(url -> reportTimedUrl(osTime, url));
    }

    /**
     * reportClickType
     *
     * @param urls       urls
     * @param clickType clickType
     */
    public static void reportClickType(String urls, String clickType) {
        if (TextUtils.isEmpty(urls)) {
            return;
        }
        // Only URLs that carry the click-type placeholder are sent; for clickType 3, every
        // clickType=__CLICKTYPE__ becomes clickType=3 and the rest of the URL is kept.
        if (urls.contains("clickType=__CLICKTYPE__")) {
            String report = urls.replace("clickType=__CLICKTYPE__", String.format("clickType=%s", clickType));
            sendHttpGet(report);
        }
    }

    /**
     * reportTime
     *
     * @param url    url
     * @param reportTime reportTime
     */
    public static void reportTime(String url, String reportTime) {
        // Unlike reportClickType there is no empty check here, so callers pass a non-null URL; a
        // URL without the time placeholder is not sent.
        if (url.contains("time=__TIME__")) {
            String report = url.replace("time=__TIME__", String.format("time=%s", reportTime));
            sendHttpGet(report);
        }
    }

    /**
     * reportDownloadState
     *
     * @param iNativeAd  aiNativeAd
     * @param position position
     * @param status   status
     */
    public static void reportDownloadState(INativeAd iNativeAd, int position, AppStatus status) {
        // Stays "0" for a null status or for any status not listed below.
        String state = "0";
        if (status != null) {
            // Some statuses share a code: INSTALL and DOWNLOAD both give "1", and PAUSE and
            // WAITING_FOR_WIFI both give "4".
            switch (status) {
                case INSTALL:
                case DOWNLOAD:
                    state = "1";
                    break;
                case INSTALLED:
                    state = "2";
                    break;
                case DOWNLOADING:
                    state = "5";
                    break;
                case PAUSE:
                case WAITING_FOR_WIFI:
                    state = "4";
                    break;
                case INSTALLING:
                    state = "6";
                    break;
                default:
                    break;
            }
        }
        ReportUtils.reportCustom(66122,
                "state", state);
        // Position is zero-based on input and one-based in the report, so position 0 is sent as
        // "1".
        ReportUtils.reportCustom(66122,
                "position", String.valueOf(position + 1));
        ReportUtils.reportCustom(66122,
                "application", AdvertisementUtil.getAppName(iNativeAd));
        ReportUtils.reportCustom(66122,
                "adType", "pps");
    }

    /**
     * reportClickAndTrigger
     *
     * @param clickType    clickType
     * @param triggerType triggerType
     */
    public static void reportClickAndTrigger(String clickType, String triggerType) {
        ReportUtils.reportCustom(66122,
                "clickType", clickType);
        ReportUtils.reportCustom(66122,
                "triggerMode", triggerType);
    }

    /**
     * reportResult
     *
     * @param result result
     */
    public static void reportResult(String result) {
        ReportUtils.reportCustom(66122,
                "result", result);
        // Calls reportByType for 66122 only once the result field has been added.
        ReportUtils.reportByType(66122);
    }

    /**
     * reportAppNums
     *
     * @param totalNums     totalNums
     * @param installNums installNums
     */
    public static void reportAppNums(long totalNums, long installNums) {
        // These two fields are only added here; reportAdTime is the method in this class that
        // calls reportByType for 66167.
        ReportUtils.reportCustom(66167,
                "appNums", String.valueOf(totalNums));
        ReportUtils.reportCustom(66167,
                "installedNum", String.valueOf(installNums));
    }

    /**
     * reportAdType
     *
     * @param adType adType
     */
    public static void reportAdType(String adType) {
        // The same ad type is written to both event ids, 66121 and 66122.
        ReportUtils.reportCustom(66121,
                "adType", adType);
        ReportUtils.reportCustom(66122,
                "adType", adType);
    }

    /**
     * reportAdTime
     *
     * @param adType adType
     * @param diffTime diffTime
     */
    public static void reportAdTime(String adType, long diffTime) {
        ReportUtils.reportCustom(66167,
                "adType", adType);
        ReportUtils.reportCustom(66167,
                "time", String.valueOf(diffTime));
        ReportUtils.reportByType(66167);
    }

    /**
     * reportRecommendResult
     *
     * @param result result
     */
    public static void reportRecommendResult(String result) {
        boolean personalizedRecommendation = PrivacyBaseUtil.isPersonalizedRecommendationOn();
        // Records whether personalized recommendation is on, as "1" or "0", alongside the result.
        ReportUtils.reportCustom(66121,
                "recommend", personalizedRecommendation ? "1" : "0");
        ReportUtils.reportCustom(66121,
                "result", result);
        ReportUtils.reportByType(66121);
    }

    /**
     * reportAgdState
     *
     * @param index    index
     * @param application application
     * @param state    state
     */
    public static void reportAgdState(int index, String application, String state) {
        // Fields are only added while the agdCache flag in MemoryCache is true, which defaults to
        // false; the index is appended to each key, so index 2 writes state2 and application2.
        if ((boolean) MemoryCache.get("agdCache", false)) {
            ReportUtils.reportCustom(66121,
                    "state" + index, state);
            ReportUtils.reportCustom(66121,
                    "application" + index, application);
        }
    }

    private static void reportTimedUrl(String applicationTime, String url) {
        // Empty or null URLs in the list are skipped here before reportTime is called.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        reportTime(url, applicationTime);
    }

    private static void sendHttpGet(String url) {
        Request request = new Request.Builder().url(url).build();
        // With no client available, the request is dropped without logging.
        Optional<OkHttpClient> clientOptional = SecuritySslUtils.getOkHttpClient();
        if (!clientOptional.isPresent()) {
            return;
        }
        OkHttpClient httpClient = clientOptional.get();
        Call call = httpClient.newCall(request);
        // enqueue runs the call on OkHttp's dispatcher threads, so this method returns at once and
        // the callbacks arrive off the caller's thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException throwable) {
                VaLog.info(TAG, "agd report failure");
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (response.body() == null) {
                        VaLog.info(TAG, "response is null");
                    } else {
                        // The body text is read and logged; an IOException while reading is logged
                        // the same way as a network failure.
                        String responseString = response.body().string();
                        VaLog.info(TAG, responseString);
                    }
                } catch (IOException e) {
                    VaLog.info(TAG, "agd report failure");
                }
            }
        });
    }
}
