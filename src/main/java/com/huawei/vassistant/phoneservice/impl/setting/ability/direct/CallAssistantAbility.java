package com.huawei.vassistant.phoneservice.impl.setting.ability.direct;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phoneservice.impl.setting.ability.BaseSettingAbility;

import java.util.Optional;

/**
 * 来电助手跳转
 */
public class CallAssistantAbility extends BaseSettingAbility {
    private static final String TAG = "CallAssistantAbility";

    @Override
    public Optional<Intent> buildJumpIntent() {
        Intent intent = new Intent();
        ComponentName component = new ComponentName("com.huawei.vassistant",
                "com.huawei.vassistant.callassistant.setting.main.CallAssistantSettingActivity");
        intent.setData(Uri.parse("hw://vassistant/callAssistant?from=1"));
        intent.setComponent(component);
        // Without NEW_TASK, starting this intent from a non-activity context would throw.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return Optional.of(intent);
    }

    @Override
    public boolean isSupport() {
        //来电助手是否可用
        return IaUtils.isCallAssistantAvailable();
    }

    @Override
    public boolean jump() {
        VaLog.d(TAG, "jump");
        // The override above always returns a present intent; the emptiness check still guards
        // subclasses, since this class is not final.
        Optional<Intent> intentOptional = buildJumpIntent();
        if (!intentOptional.isPresent()) {
            return false;
        }
        return startJumpActivity(intentOptional.get());
    }
}
