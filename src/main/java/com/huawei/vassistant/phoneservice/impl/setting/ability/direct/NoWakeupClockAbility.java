/*
 * Alarm no-wakeup feature. jump opens a fixed activity in com.huawei.vassistant, and state is read
 * and saved through NoWakeupUtil. Each open or close also reports the new state through
 * ReportUtils. Support requires checkNoWakeupSceneSupport to return 0.
 */
package com.huawei.vassistant.phoneservice.impl.setting.ability.direct;

import android.content.ComponentName;
import android.content.Intent;
import android.util.ArrayMap;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.NoWakeupUtil;
import com.huawei.vassistant.phoneservice.impl.setting.ability.BaseSettingAbility;

import java.util.Map;
import java.util.Optional;

/**
 * 免唤醒闹钟功能跳转
 *
 */
public final class NoWakeupClockAbility extends BaseSettingAbility {
    private static final String TAG = "NoWakeupClockAbility";

    @Override
    public Optional<Intent> buildJumpIntent() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.huawei.vassistant",
            "com.huawei.vassistant.voiceui.setting.nowakeupclock.NoWakeupClockActivity"));
        // NEW_TASK with CLEAR_TASK starts the activity as the root of a fresh task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return Optional.of(intent);
    }

    @Override
    public boolean isOn() {
        return NoWakeupUtil.isNoWakeupClockOn();
    }

    @Override
    public boolean open() {
        // The state is saved before it is reported. Both open and close return true without
        // checking either step.
        NoWakeupUtil.saveNowakeSwitchState(true);
        // Reports from "2" with state "2" when turned on; close reports state "1".
        reportState("2", "2");
        return true;
    }

    @Override
    public boolean close() {
        NoWakeupUtil.saveNowakeSwitchState(false);
        reportState("2", "1");
        return true;
    }

    @Override
    public boolean isSupport() {
        return NoWakeupUtil.checkNoWakeupSceneSupport() == 0;
    }

    /**
     * Sends event 66111 with a two-entry map holding the keys state and from.
     */
    public final void reportState(String from, String state) {
        VaLog.d(TAG, "from:{} state:{}", from, state);
        Map<String, String> map = new ArrayMap<>();
        map.put("state", state);
        map.put("from", from);
        ReportUtils.reportWithMap(66111, map);
    }
}
