/*
 * Launches the ability named by a form payload when the form is tapped, then asks the voice UI to
 * leave half-screen mode. The payload supplies the package and service class. If the start throws
 * one of three runtime exception types, the error is only logged, so the half-screen exit event is
 * posted whether or not the launch worked.
 */
package com.huawei.vassistant.platform.ui.abilityform;

import android.content.Intent;
import android.view.View;

import com.huawei.ohos.localability.AbilityUtils;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;

/**
 * 启动组件点击响应事件
 */
public class FormClickListener implements View.OnClickListener {
    private static final String TAG = "FormClickListener";

    /**
     * Set in the constructor and read on every click, so it must be non-null before the first tap;
     * onClick reads it without a check.
     */
    public AbilityFormPayload payload;

    /**
     * Initialization for listener
     *
     * @param payload 卡片数据
     */
    public FormClickListener(AbilityFormPayload payload) {
        this.payload = payload;
    }

    @Override
    public void onClick(View v) {
        VaLog.info(TAG, "onClick");

        Intent intent = new Intent();
        intent.setPackage(payload.getPackageName());
        intent.setClassName(payload.getPackageName(), payload.getServiceName());
        // Adds the on-demand install flag, the caller package and the click time in epoch
        // milliseconds.
        intent.putExtra("ohos.extra.param.key.INSTALL_ON_DEMAND", true);
        intent.putExtra("calling_app", "com.huawei.vassistant");
        intent.putExtra("time_start", System.currentTimeMillis());
        // NEW_TASK is needed because the start goes through the application context, not an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            AbilityUtils.startAbility(AppConfig.getAppContext(), intent);
        } catch (IllegalArgumentException e) {
            VaLog.error(TAG, "startAbility IllegalArgumentException");
        } catch (SecurityException e) {
            VaLog.error(TAG, "startAbility SecurityException");
        } catch (IllegalStateException e) {
            VaLog.error(TAG, "startAbility IllegalStateException");
        }
        VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
    }
}
