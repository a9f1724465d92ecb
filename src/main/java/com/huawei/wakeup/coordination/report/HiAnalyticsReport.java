/*
 * Sends analytics events through one shared HiAnalytics instance. init resolves the collection URL
 * asynchronously through GrsClient, and the success callback builds the instance into reporter.
 * Until that happens, reportEvent logs and drops each event. reportEvent sets the app id on the
 * caller's thread, then converts the event map to strings and passes it to HiAnalytics on a fixed
 * pool of worker threads. setDeviceName decides which app id later events carry.
 */
package com.huawei.wakeup.coordination.report;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.huawei.hianalytics.process.HiAnalyticsConfig;
import com.huawei.hianalytics.process.HiAnalyticsInstance;
import com.huawei.hianalytics.util.HiAnalyticTools;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;
import com.huawei.hms.framework.network.grs.IQueryUrlCallBack;
import com.huawei.wakeup.coordination.utils.CommonUtil;
import com.huawei.wakeup.coordination.utils.DeviceUtil;
import com.huawei.wakeup.coordination.utils.Logger;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * description report service
 */
public class HiAnalyticsReport {
    private static final String TAG = "HiAnalyticsReport";

    /**
     * Size of the worker pool created once in the private constructor and shared by every
     * reportEvent call.
     */
    private static final int THREAD_NUM = 5;

    /**
     * Passed as the first argument of every onEvent call.
     */
    private static final int OPERATING_TYPE = 0;

    private static final String SERVICE_NAME = "com.huawei.wakeup.coordination";

    private static final String SERVICE_KEY = "hianalytics";

    /**
     * When deviceName equals this value, reportEvent uses APP_ID instead of the context's package
     * name.
     */
    private static final String OEM_LCD = "oemlcd";

    private static final String UPLOAD_TAG = "WakeupCoordinatorTag";

    private static final String CHANNEL = "WakeupCoordinatorChannel";

    private static final String APP_ID = "com.huawei.vassistantmtv";

    /**
     * Eagerly created singleton returned by getInstance; its fields stay null until init, the GRS
     * callback and setDeviceName fill them.
     */
    private static HiAnalyticsReport hiAnalyticsReport = new HiAnalyticsReport();

    /**
     * Set only by init after both early-return checks pass; reportEvent drops events while it is
     * null.
     */
    private Context mContext;

    private ExecutorService executorService;

    /**
     * Assigned only in the GRS success callback; stays null if the lookup fails, the URL is empty,
     * or init returned early.
     */
    private HiAnalyticsInstance reporter;

    private String deviceName;

    private HiAnalyticsReport() {
        executorService = Executors.newFixedThreadPool(THREAD_NUM);
    }

    /**
     * Builds the instance with the resolved URL, the channel and the device UDID. If create under
     * UPLOAD_TAG returns null, refresh under the same tag is tried and its result is returned as
     * is, possibly still null.
     */
    private HiAnalyticsInstance createHiAnalyticsInstance(String collectUrl) {
        HiAnalyticTools.enableLog(mContext, Log.DEBUG);

        HiAnalyticsConfig config = new HiAnalyticsConfig.Builder()
            .setChannel(CHANNEL)
            .setCollectURL(collectUrl)
            .setUdid(DeviceUtil.getDeviceUdid())
            .build();

        HiAnalyticsInstance instance = new HiAnalyticsInstance.Builder(mContext)
            .setOperConf(config)
            .create(UPLOAD_TAG);

        if (instance == null) {
            instance = new HiAnalyticsInstance.Builder(mContext)
                .setOperConf(config)
                .refresh(UPLOAD_TAG);
        }

        return instance;
    }

    /**
     * description getInstance
     *
     * @return HiAnalyticsReport instance
     */
    public static HiAnalyticsReport getInstance() {
        return hiAnalyticsReport;
    }

    private IQueryUrlCallBack getQueryUrlCallBack() {
        return new IQueryUrlCallBack() {
            @Override
            public void onCallBackFail(int errorCode) {
                Logger.warn(TAG, "HiAnalyticsReport init onCallBackFail failCode = " + errorCode);
            }

            @Override
            public void onCallBackSuccess(String url) {
                Logger.debug(TAG, "HiAnalyticsReport init onCallBackSuccess url = " + url);
                // An empty URL returns before the success or failure log, so reporter keeps its
                // earlier value.
                if (!TextUtils.isEmpty(url)) {
                    try {
                        reporter = createHiAnalyticsInstance(url);
                    } catch (NoClassDefFoundError e) {
                        Logger.warn(TAG, "createHiAnalyticsInstance noClassDefFoundError");
                    }
                } else {
                    Logger.warn(TAG, "empty grs url");
                    return;
                }

                if (reporter != null) {
                    Logger.info(TAG, "init success");
                } else {
                    Logger.info(TAG, "init fail");
                }
            }
        };
    }

    /**
     * description init
     *
     * @param context context
     */
    public void init(Context context) {
        if (context == null) {
            Logger.warn(TAG, "init context is null");
            return;
        }

        // skip reporting here when vassistant should handle it
        if (CommonUtil.shouldLetVassistantHandleReport(context)) {
            return;
        }

        // Stored only on this path, so when the vassistant check skips reporting, mContext stays
        // null and every reportEvent returns early.
        this.mContext = context;

        try {
            GrsBaseInfo info = new GrsBaseInfo();
            // The service country is fixed to CN for the lookup of SERVICE_NAME and SERVICE_KEY;
            // the URL arrives later through getQueryUrlCallBack.
            info.setSerCountry("CN");
            GrsClient client = new GrsClient(context, info);
            client.ayncGetGrsUrl(SERVICE_NAME, SERVICE_KEY, getQueryUrlCallBack());
        } catch (NoClassDefFoundError e) {
            Logger.warn(TAG, "init noClassDefFoundError");
        }
    }

    /**
     * description reportEvent
     *
     * @param eventId eventId
     * @param result result
     */
    public void reportEvent(final int eventId, @Nullable Map<String, Object> result) {
        if (reporter == null || mContext == null) {
            Logger.warn(TAG, "reportEvent reporter or context is null");
            return;
        }

        // The app id is set on the shared reporter on the caller's thread, before the task is
        // queued, rather than inside the task.
        if (TextUtils.equals(deviceName, OEM_LCD)) {
            reporter.setAppid(APP_ID);
        } else {
            reporter.setAppid(mContext.getPackageName());
        }

        executorService.execute(() -> {
            LinkedHashMap<String, String> stringStringMap = new LinkedHashMap<>();
            // Every value becomes text through String.valueOf, so a null value is sent as the
            // string "null". A null or empty map sends an empty parameter map. LinkedHashMap keeps
            // the forEach order of the input map.
            if (result != null && result.size() != 0) {
                result.forEach((s, o) -> {
                    String s1 = String.valueOf(o);
                    String put = stringStringMap.put(s, s1);
                });
            }

            Logger.debug(TAG, "eventId = " + eventId);

            // reporter is read again inside the task; the Optional skips the call if it is null at
            // that moment.
            Optional.ofNullable(reporter).ifPresent(
                hiAnalytics -> hiAnalytics.onEvent(OPERATING_TYPE, String.valueOf(eventId), stringStringMap));
        });
    }

    /**
     * description setDeviceName
     *
     * @param deviceName deviceName
     */
    public void setDeviceName(String deviceName) {
        // Only affects the app id choice made at the start of later reportEvent calls.
        this.deviceName = deviceName;
    }
}
