package com.huawei.hiscenario;

import android.content.Context;

import com.huawei.hiscenario.common.file.SecurityUtils;
import com.huawei.hiscenario.service.init.HiscenarioProxy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * State shared by the module's analytics reports: the report key, the app version and the ids of
 * the user and the device.
 */
public final class AnalyticsReporter {
    public static final Logger logger = LoggerFactory.getLogger(AnalyticsReporter.class);

    /**
     * Key for analytics reports, given by the cloud at login.
     */
    public static volatile String biApiKey = "";

    /**
     * Version name of the host app, read once on the first report.
     */
    public static volatile String appVersion = "";

    private AnalyticsReporter() {
    }

    /**
     * The signed-in user's id, hashed so the report never holds it in clear; "" when signed out.
     */
    public static String getUid() {
        String uid = HiscenarioProxy.INSTANCE.getSharedData().get("UID");
        return uid == null || uid.isEmpty() ? "" : SecurityUtils.hashKeyForDisk(uid);
    }

    /**
     * The device id the host gave, hashed like the user id.
     */
    public static String getUdid(Context context) {
        String deviceId = HiscenarioProxy.INSTANCE.getClientDeviceId();
        return deviceId == null || deviceId.isEmpty() ? "" : SecurityUtils.hashKeyForDisk(deviceId);
    }

    /**
     * The home the full-house page shows, as reported with its events.
     */
    public static String getHomeId() {
        return AbTestConfig.currentHomeId;
    }

    /**
     * The hashed id of this device, as getUdid gives it.
     */
    public static String getDeviceId() {
        return getUdid(null);
    }

    /**
     * The analytics content of a scene made from a template, as the card toggles report it.
     */
    public static String getSceneInfo() {
        return com.huawei.hiscenario.service.common.hianalytics.BiUtils.getContentFromJson("template");
    }

    /**
     * A new session id for one execution report, in the content form the execute reports carry.
     */
    public static String getSessionId() {
        return com.huawei.hiscenario.service.common.hianalytics.BiUtils.getContentUuidJson(java.util.UUID.randomUUID().toString());
    }
}
