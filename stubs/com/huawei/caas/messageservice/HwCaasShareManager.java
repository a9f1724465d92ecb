// Stand-in for the maker's share (CaaS, MeeTime) SDK HwCaasShareManager: sets up and releases the MeeTime share
// service (the SDK's member names are obfuscated: n() the instance, o() set-up, p() release). The service is
// not on this device: set-up reports initFail(-1), so no share handler is ever handed out.
package com.huawei.caas.messageservice;

import android.content.Context;

public class HwCaasShareManager {
    public static final int SERVICE_UNAVAILABLE = -1;

    private static final HwCaasShareManager INSTANCE = new HwCaasShareManager();

    public static HwCaasShareManager n() {
        return INSTANCE;
    }

    public void o(Context context, HwCaasShareCallBack callBack) {
        if (callBack != null) {
            callBack.initFail(SERVICE_UNAVAILABLE);
        }
    }

    /** Releases the service: nothing was set up. */
    public void p() {
    }
}
