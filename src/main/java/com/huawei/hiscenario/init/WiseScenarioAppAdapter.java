package com.huawei.hiscenario.init;

import com.huawei.hiscenario.service.init.adapter.AbstractAppAdapter;

/**
 * The module hosted by the standalone smart scenario app (com.huawei.wisescenario).
 */
public class WiseScenarioAppAdapter extends AbstractAppAdapter {
    private static final String WISESCENARIO_INIT_BINDER_NAME = "com.huawei.hiscenario.init.wisescenario";

    @Override
    public String getAttachedAppName() {
        return "com.huawei.wisescenario";
    }

    @Override
    public String getInitBinderName() {
        return WISESCENARIO_INIT_BINDER_NAME;
    }

    @Override
    public String getLogDir() {
        return "/storage/emulated/0/Android/data/com.huawei.wisescenario/files/hiscenario2";
    }

    @Override
    public String getLogTag() {
        return "HISCENARIO_WS";
    }
}
