/* Stand-in for the phone maker's framework extension FusionAuth (com.huawei.coauth.fusion); no registry serves it. The system's screen-lock authentication is absent: every request finishes failed (-1). */
package com.huawei.coauth.fusion;

public class FusionAuth {
    private static final FusionAuth INSTANCE = new FusionAuth();

    public static FusionAuth getInstance() {
        return INSTANCE;
    }

    public void fusionAuth(FusionAuthContext context, IFusionAuthCallback callback) {
        if (callback != null) {
            callback.onResult(context, -1);
        }
    }

    public interface IFusionAuthCallback {
        void onResult(FusionAuthContext context, int result);
    }
}
