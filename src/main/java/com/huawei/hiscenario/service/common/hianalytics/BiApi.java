package com.huawei.hiscenario.service.common.hianalytics;

import com.huawei.hiscenario.AnalyticsReporter2;
import com.huawei.hiscenario.service.init.HiscenarioProxy;

import java.util.LinkedHashMap;

/**
 * The module's entry to the analytics reports: the user's consent to the experience programme and
 * the maintenance events (request and page-load monitoring).
 */
public final class BiApi {
    private static final BiApi INSTANCE = new BiApi();

    private BiApi() {
    }

    public static BiApi getInstance() {
        return INSTANCE;
    }

    public boolean getUserExperience() {
        return HiscenarioProxy.INSTANCE.getUserExperience();
    }

    public void maintLog(String eventCode, LinkedHashMap<String, String> params) {
        AnalyticsReporter2.getInstance().reportEvent(eventCode, params);
    }
}
