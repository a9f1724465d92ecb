/*
 * Handles the no-wakeup alarm setting. Support comes from NoWakeupUtil, and the switch is a
 * boolean in the app's primary shared key-value store. Each open or close writes that value and
 * then reports the new state. A settings activity in the voice assistant package is the jump
 * target.
 */
package com.huawei.vassistant.phoneaction.commonsetting.ability.direct;

import android.content.ComponentName;
import android.content.Intent;
import android.util.ArrayMap;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.commonsetting.ability.BaseSettingAbility;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.NoWakeupUtil;

import java.util.Map;
import java.util.Optional;

/**
 * 免唤醒闹钟
 *
 */
public final class NoWakeupClockAbility extends BaseSettingAbility {
    private static final String TAG = "NoWakeupClockAbility";

    @Override
    public boolean isSupport() {
        // Only a support state of 0 counts as supported; any other value means unsupported.
        return NoWakeupUtil.getSupportState() == 0;
    }

    @Override
    public boolean isOn() {
        // Reads false when the key has never been written.
        return AppManager.BaseStorage.APP_SHARE_KV_PRIMARY.getBoolean("nowakeup_clock_switch", false);
    }

    @Override
    public boolean open() {
        AppManager.BaseStorage.APP_SHARE_KV_PRIMARY.set("nowakeup_clock_switch", true);
        // Open reports state 2 and close reports state 1, both with source 2.
        reportState("2", "2");
        return true;
    }

    @Override
    public boolean close() {
        AppManager.BaseStorage.APP_SHARE_KV_PRIMARY.set("nowakeup_clock_switch", false);
        reportState("2", "1");
        return true;
    }

    @Override
    public Optional<Intent> getSettingIntent() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.huawei.vassistant",
            "com.huawei.vassistant.voiceui.setting.nowakeupclock.NoWakeupClockActivity"));
        // Starts the activity in a new task, clearing any existing task that holds it first.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return Optional.of(intent);
    }

    public final void reportState(String from, String state) {
        VaLog.info(TAG, "from:" + from + " state:" + state);
        Map<String, String> reportDataMap = new ArrayMap<>();
        reportDataMap.put("state", state);
        reportDataMap.put("from", from);
        // The state and the source are sent as map entries under event id 66111.
        ReportUtils.reportWithMap(66111, reportDataMap);
    }
}
