/*
 * Binds the assistant to one of two remote services, chosen by the type given at construction. The
 * connection object and the state flags come from HiVoiceServiceConnection.
 */
package com.huawei.vassistant.phoneservice.impl.setting;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.common.HiVoiceServiceConnection;

/**
 * connect setting service
 *
 */

public class SettingConnection extends HiVoiceServiceConnection {
    public static final String TAG = "SettingConnection";
    /**
     * Fixed at construction. bind() reads it every time, so one instance always targets the same
     * service.
     */
    public int serviceType;

    public SettingConnection(int type) {
        serviceType = type;
    }

    @Override
    public void bind() {
        VaLog.debug(TAG, "bind()");
        // When already connected, only the remote callback is registered again and no second bind
        // is made.
        if (isServiceConnected) {
            VaLog.debug(TAG, "bind isServiceBind is: " + true);
            registerRemoteCallback();
            return;
        }
        Intent intent;
        // type 1 binds the system manager service, any other the settings service
        if (serviceType != 1) {
            intent = createSettingsIntent();
        } else {
            intent = createSystemManagerIntent();
        }
        // The connection object is created once on first use and reused by later binds.
        if (connection == null) {
            connection = new VoiceServiceConnection();
        }
        // isServiceBind holds the result of bindService, which is false when the system could not
        // start the bind.
        isServiceBind = AppConfig.getAppContext().bindService(intent,
                connection, Context.BIND_AUTO_CREATE);
    }

    public final Intent createSettingsIntent() {
        Intent intent = new Intent();
        // The component is named explicitly and the action is also set.
        ComponentName componentName = new ComponentName("com.android.settings",
                "com.android.settings.hivoice.service.HiVoiceSettingsService");
        intent.setComponent(componentName);
        intent.setAction("com.huawei.settings.hivoicesettingservice");
        return intent;
    }

    public final Intent createSystemManagerIntent() {
        Intent intent = new Intent();
        // No component is named here. The package limits which app can resolve the action.
        intent.setAction("com.huawei.systemmanager.hivoicesysmanagerservice");
        intent.setPackage("com.huawei.systemmanager");
        return intent;
    }

    @Override
    public void unbind() {
        super.unbind();
        // The remote interface is cleared after the base unbind, so a stale reference is not used
        // until a new connection supplies it.
        hiVoiceService = null;
    }
}
