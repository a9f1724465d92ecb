/*
 * Collects app analytics events through one lazily created reporter that holds a
 * HiAnalyticsInstance. The url field must be set before init is called. init builds the analytics
 * instance only while the static enabled flag is true; otherwise the instance stays null and
 * reportEvent logs and drops each event. Each event has user, app version, OS version and region
 * fields merged in, and every hundredth event forces an upload. Two helpers build the key request
 * and copy a returned key onto AnalyticsReporter.
 */
package com.huawei.hiscenario;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.hianalytics.process.HiAnalyticsConfig;
import com.huawei.hianalytics.process.HiAnalyticsInstance;
import com.huawei.hiscenario.service.bean.scene.InquiryReq;
import com.huawei.hiscenario.common.util.AppContext;
import com.huawei.hiscenario.service.init.HiscenarioProxy;
import com.huawei.hiscenario.network.bean.login.LoginResV3;
import com.huawei.hms.framework.network.restclient.Response;

import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnalyticsReporter2 {
    public static final Logger logger = LoggerFactory.getLogger(AnalyticsReporter2.class);

    /**
     * Stays null until init runs with enabled true, and reportEvent checks it before each event.
     */
    public volatile HiAnalyticsInstance analyticsInstance;
    public String url;
    /**
     * Counts only events that reach onEvent and is never reset, so uploads are forced at the
     * 100th, 200th, 300th event and so on.
     */
    public AtomicInteger count = new AtomicInteger(0);
    public static final Object lock = new Object();
    public static volatile AnalyticsReporter2 instance = null;

    public static boolean enabled = true;

    public void logKeyFailure() {
        logger.error("getBiSecretKey failed");
    }

    public void handleBiKeyResponse(Response<LoginResV3> response) {
        // A non-OK response leaves AnalyticsReporter.biApiKey as it was.
        if (!response.isOK()) {
            return;
        }

        LoginResV3 resV3 = response.getBody();
        new ValueChain<>(resV3).map(body -> body.biApiKey).ifPresent(secretKey -> AnalyticsReporter.biApiKey = secretKey);
    }

    /**
     * Builds a new insertion-ordered map on each call with the keys uid, app_version, os_version
     * and cn, in that order.
     */
    public final LinkedHashMap<String, String> getCommonParams() {
        LinkedHashMap<String, String> commonParams = new LinkedHashMap<>(16);
        commonParams.put("uid", AnalyticsReporter.getUid());
        final Context context = AppContext.getContext();
        // the app version is read once and cached
        if (AnalyticsReporter.appVersion.isEmpty() && context != null) {
            try {
                // A lookup failure is only logged, so app_version stays empty for this event and
                // the lookup is tried again on the next call.
                AnalyticsReporter.appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 16384).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                AnalyticsReporter.logger.error("getAppVersionName error");
            }
        }
        commonParams.put("app_version", AnalyticsReporter.appVersion);
        commonParams.put("os_version", Build.VERSION.RELEASE);
        commonParams.put("cn", HiscenarioProxy.INSTANCE.getRegion());
        return commonParams;
    }

    public void reportEvent(String eventCode, LinkedHashMap<String, String> subParams) {
        if (analyticsInstance == null) {
            logger.error("reporter is disable or not init");
            return;
        }
        // Changes the caller's map: the common fields are added last, so they overwrite any caller
        // entries that use the same keys.
        subParams.putAll(getCommonParams());
        analyticsInstance.onEvent(1, eventCode, subParams);
        // Events dropped by the null check above are not counted, so only delivered events move
        // the count toward the next multiple of 100.
        if (count.incrementAndGet() % 100 == 0) {
            analyticsInstance.onReport(1);
        }
    }

    /**
     * Double-checked locking on the static lock, with a volatile field so the second check sees a
     * fully built object.
     */
    public static AnalyticsReporter2 getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AnalyticsReporter2();
                }
            }
        }
        return instance;
    }

    public InquiryReq buildBiKeyRequest() {
        return InquiryReq.builder().intent("bi-api-key").build();
    }

    public void init(Context context) {
        if (context == null) {
            return;
        }
        // With an empty url, init returns before the assignment below, so any earlier analytics
        // instance is kept.
        if (TextUtils.isEmpty(this.url)) {
            logger.error("url is empty");
            return;
        }
        String udid = AnalyticsReporter.getUdid(context);
        HiAnalyticsConfig analyticsConfig = new HiAnalyticsConfig.Builder()
                .setChannel("hiscenario").setCollectURL(this.url).setUdid(udid).build();
        HiAnalyticsConfig maintConf = new HiAnalyticsConfig.Builder()
                .setChannel("hiscenario").setCollectURL(this.url).setUdid(udid).build();
        HiAnalyticsInstance reporter = null;
        // With enabled false, reporter stays null and the assignment below clears any earlier
        // instance, which turns reportEvent into a logged no-op.
        if (enabled) {
            logger.info("hianalytics init start");
            reporter = new HiAnalyticsInstance.Builder(context).setOperConf(analyticsConfig)
                    .setMaintConf(maintConf).create("hiscenario");
        }
        this.analyticsInstance = reporter;
        logger.info("hianalytics init finish");
    }
}
