/*
 * Opens the FA target named by the payload when the card is tapped. It builds an explicit intent
 * for the payload's package and service, asks for install on demand, and adds the caller and the
 * click time. It then starts the ability from the application context and posts the half-screen
 * exit event to the voice UI.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.facard;

import android.content.Intent;
import android.view.View;

import com.huawei.ohos.localability.AbilityUtils;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;

/**
 * FA卡片点击监听
 */
public class CommonFaClickListener implements View.OnClickListener {

    /**
     * The payload is read on each click, not copied, so reassigning this field changes the target
     * of later taps.
     */
    public CommonFaPayload payload;

    public CommonFaClickListener(CommonFaPayload payload) {
        this.payload = payload;
    }

    @Override
    public void onClick(View view) {
        VaLog.d("FormClickListener", "onClick");
        Intent intent = new Intent();
        intent.setPackage(payload.getPackageName());
        intent.setClassName(payload.getPackageName(), payload.getServiceName());
        // The extras are set before the start call because the started ability reads them from
        // this intent.
        intent.putExtra("ohos.extra.param.key.INSTALL_ON_DEMAND", true);
        intent.putExtra("calling_app", "com.huawei.vassistant");
        intent.putExtra("time_start", System.currentTimeMillis());
        // The start goes through the application context rather than an Activity, so a new task is
        // requested.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            AbilityUtils.startAbility(AppConfig.getAppContext(), intent);
        } catch (IllegalArgumentException e) {
            VaLog.error("FormClickListener", "startAbility IllegalArgumentException");
        } catch (SecurityException e) {
            VaLog.error("FormClickListener", "startAbility SecurityException");
        } catch (IllegalStateException e) {
            VaLog.error("FormClickListener", "startAbility IllegalStateException");
        }
        // This runs after the try block, so the half screen is left even when the start threw and
        // was only logged.
        VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
    }
}
