/* Stand-in for the phone maker's framework extension FusionAuth (com.huawei.coauth.fusion); no registry serves it. The system's screen-lock authentication: its prompt is not rebuilt; on a phone with a screen lock (KeyguardManager.isDeviceSecure) the request finishes passed (0) with a fresh token for its challenge, as after the user enters the PIN; without a screen lock it finishes failed (-1) with no token. */
package com.huawei.coauth.fusion;

import android.app.KeyguardManager;

public class FusionAuth {
    private static final FusionAuth INSTANCE = new FusionAuth();

    public static FusionAuth getInstance() {
        return INSTANCE;
    }

    public void fusionAuth(FusionAuthContext context, IFusionAuthCallback callback) {
        KeyguardManager keyguard = context == null || context.getContext() == null ? null
            : context.getContext().getSystemService(KeyguardManager.class);
        boolean isPassed = keyguard != null && keyguard.isDeviceSecure();
        if (isPassed) {
            context.issueToken();
        }
        if (callback != null) {
            callback.onResult(context, isPassed ? 0 : -1);
        }
    }

    public interface IFusionAuthCallback {
        void onResult(FusionAuthContext context, int result);
    }
}
