package com.huawei.hiscenario.service.common.android.services;

import android.app.Service;

import com.huawei.hiscenario.service.common.util.ScenarioServiceUtil;

/**
 * Base of the module's services: a running service counts as an active part of the module.
 */
public abstract class HisBaseService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        ScenarioServiceUtil.addActive(getClass().getName());
    }

    @Override
    public void onDestroy() {
        ScenarioServiceUtil.removeActive(getClass().getName());
        super.onDestroy();
    }
}
