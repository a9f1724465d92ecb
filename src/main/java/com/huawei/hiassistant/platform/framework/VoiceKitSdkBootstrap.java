/*
 * Starts the voice SDK. initSdk stores the config and application context in IAssistantConfig,
 * resets VoiceKitSdkContext and fills it from the start intent's extras. It then sets the listener
 * on CommanderCleaner and initializes it, records the privacy flag when given, and finally sends
 * message 106001 carrying the intent to the assistant controller and then to the commander.
 */
package com.huawei.hiassistant.platform.framework;

import android.content.Context;
import android.content.Intent;

import com.huawei.hiassistant.platform.base.BaseSdk;
import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.northinterface.SdkConfig;
import com.huawei.hiassistant.platform.base.northinterface.VoiceKitSdkListener;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;
import com.huawei.hiassistant.platform.framework.commander.core.CommanderCleaner;

import java.util.Optional;

/**
 * 语音sdk拉起类
 */
public class VoiceKitSdkBootstrap implements BaseSdk {
    private static final String TAG = "VoiceKitSdkBootstrap";

    @Override
    public void initSdk(Context context, Intent args, VoiceKitSdkListener listener, SdkConfig config) {
        if (config != null) {
            IAssistantConfig.getInstance().setSdkConfig(config);
        }
        if (args != null) {
            // Stamped before setCommonParams copies the extras, so the stored parameters include
            // the creation time.
            args.putExtra("kitCreateTime", System.currentTimeMillis());
        }

        if (context != null) {
            // Falls back to the given context when it has no application context.
            if (context.getApplicationContext() == null) {
                KitLog.warn(TAG, "applicationContext null");
                IAssistantConfig.getInstance().setAppContext(context);
            } else {
                IAssistantConfig.getInstance().setAppContext(context.getApplicationContext());
            }
        }
        // Cleared first so that setCommonParams starts from an emptied context.
        VoiceKitSdkContext.getInstance().clear();
        Optional.ofNullable(args).ifPresent(intent -> VoiceKitSdkContext.getInstance().setCommonParams(intent.getExtras()));
        // The listener is set before init runs.
        CommanderCleaner.getInstance().setListener(listener);
        CommanderCleaner.getInstance().init();
        // The session flag changes only when the extra is present; false is passed as the default
        // when reading it.
        if (args != null && args.hasExtra("Constants.UserData.PrivacyAgreement")) {
            boolean sdkAgree = SecureIntentUtil.getSecureIntentBoolean(args, "Constants.UserData.PrivacyAgreement", false);
            ModuleInstanceFactory.State.platformState().getSessionState().setPrivacyAgreement(sdkAgree);
        }
        // Sent last, after config, context and state are set, to the controller first and then the
        // commander; args may be null here.
        FrameworkBus.msg().sendMsg(PlatformModule.NORTH_INTERFACE, PlatformModule.ASSISTANT_CONTROLLER,
                106001, args, null);
        FrameworkBus.msg().sendMsg(PlatformModule.NORTH_INTERFACE, PlatformModule.ASSISTANT_COMMANDER,
                106001, args, null);
    }
}
