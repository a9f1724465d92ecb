/*
 * Exposes a hashed user ID of the current account to rubik cube pages through a WebView bridge.
 */
package com.huawei.vassistant.voiceui.opreate;

import android.webkit.JavascriptInterface;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.hms.HmsService;

/**
 * 魔方Interface
 */
public class RubikCubeInterface {
    public static final String RUBIK_CUBE_JSI_NAME = "RubikCubeInterface";
    private static final String TAG = "RubikCubeInterface";

    @JavascriptInterface
    public String getUid() {
        VaLog.d(TAG, "getUid");
        HmsService hmsService = VoiceRouter.createService(HmsService.class);
        if (hmsService.getAccount() == null) {
            return "";
        }
        return hmsService.getAccount().getUidHash();
    }
}
