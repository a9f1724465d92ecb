/*
 * A stub SettingService that logs each call and does nothing else: it never claims a setting,
 * returns an empty ActionResponse from processSetting, and its init, jump and release have no
 * effect beyond the log line.
 */
package com.huawei.vassistant.commonservice.impl.setting;

import android.content.Intent;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.setting.ActionResponse;
import com.huawei.vassistant.commonservice.api.setting.SettingService;
import com.huawei.vassistant.commonservice.bean.setting.Setting;

/**
 * Placeholder setting service that only logs each call.
 *
 */
public class PseudoAbstractSetting implements SettingService {
    @Override
    public void init(Setting setting) {
        VaLog.i("PseudoSetting", "useless init");
    }

    @Override
    public boolean isHandleAble(Setting setting) {
        VaLog.i("PseudoSetting", "useless isHandleAble");
        // Always false, so callers that check isHandleAble first never route work here.
        return false;
    }

    @Override
    public void jump(Intent intent) {
        VaLog.i("PseudoSetting", "useless jump");
    }

    @Override
    public ActionResponse processSetting(Setting setting) {
        VaLog.i("PseudoSetting", "useless processSetting");
        return new ActionResponse();
    }

    @Override
    public void release() {
        VaLog.i("PseudoSetting", "useless release");
    }
}
