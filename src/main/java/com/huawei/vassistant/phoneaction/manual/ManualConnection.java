/*
 * Binds to the tips app's voice-assist service action, reusing one inherited connection object and
 * leaving unbinding to the parent class.
 */
package com.huawei.vassistant.phoneaction.manual;

import android.content.Context;
import android.content.Intent;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.common.HiVoiceServiceConnection;
import com.huawei.vassistant.phonebase.util.PackageNameConst;

public class ManualConnection extends HiVoiceServiceConnection {
    @Override
    public void bind() {
        VaLog.d("ManualConnection", "manual binding");
        // Returns early once the inherited connected flag is set, so repeated calls do not issue
        // another bind request.
        if (isServiceConnected) {
            VaLog.i("ManualConnection", "bind isServiceBind is: true");
            return;
        }
        Intent intent = new Intent();
        intent.setPackage(PackageNameConst.TIPS_PACKAGE);
        intent.setAction("com.huawei.emuimanual.VOICEASSIST");

        // The connection is created only once and kept, so later binds pass the same instance to
        // bindService.
        if (connection == null) {
            connection = new VoiceServiceConnection();
        }
        // BIND_AUTO_CREATE starts the service if needed; the stored result says whether the bind
        // request was accepted, not that the service is already connected.
        isServiceBind = AppConfig.getAppContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void unbind() {
        super.unbind();
    }
}
