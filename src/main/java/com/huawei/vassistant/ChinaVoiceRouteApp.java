/*
 * Names, through the @Modules annotation, the router modules this app includes; its constructor
 * only logs.
 */
package com.huawei.vassistant;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.router.Modules;

@Modules({"DriveMode", "CallControl", "Reader", "Nuance", "SoundClone", "Video", "CallAssistant"})
public class ChinaVoiceRouteApp {
    public ChinaVoiceRouteApp() {
        VaLog.d("ChinaVoiceRouteApp", "init rount");
    }
}
