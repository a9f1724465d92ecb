/*
 * Adapter for the smart-home host app: it supplies that host's package name, binder name, log
 * directory and log tag to the shared init code. Its one behaviour, bindFgcIfNeeded, marks the
 * binder name active and schedules its removal five minutes later.
 */
package com.huawei.hiscenario.init;

import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.service.common.util.ScenarioServiceUtil;
import com.huawei.hiscenario.service.init.adapter.AbstractAppAdapter;

public class SmartHomeAppAdapter extends AbstractAppAdapter {
    private static final String SMARTHOME_INIT_BINDER_NAME = "com.huawei.hiscenario.init.smarthome";
    @Override
    public String getAttachedAppName() {
        return "com.huawei.smarthome";
    }

    @Override
    public String getInitBinderName() {
        return SMARTHOME_INIT_BINDER_NAME;
    }

    @Override
    public String getLogDir() {
        return "/storage/emulated/0/Android/data/com.huawei.smarthome/files/hiscenario2";
    }

    @Override
    public String getLogTag() {
        return "HISCENARIO_SM";
    }

    @Override
    public void bindFgcIfNeeded() {
        FastLogger.info("Init bind to hilink");
        ScenarioServiceUtil.addActive(SMARTHOME_INIT_BINDER_NAME);
        // The delay is 5 * 60 * 1000 = 300000 ms, run on the UI handler; each call adds the name
        // again and schedules its own removal.
        HiScenario.INSTANCE.getUIHandler().postDelayed(
                () -> ScenarioServiceUtil.removeActive(SMARTHOME_INIT_BINDER_NAME), 5 * 60 * 1000);
    }
}
