/*
 * Adapts the CoAuth callback interface with a default onCoAuthStart that only logs, so
 * implementers need not handle the start event themselves.
 */
package com.huawei.vassistant.phoneservice.impl.voiceprint.listener;

import com.huawei.coauth.auth.CoAuth;
import com.huawei.coauth.auth.CoAuthContext;
import com.huawei.vassistant.base.util.VaLog;

public interface OnCoAuthAdapterListener extends CoAuth.ICoAuthCallback {
    String TAG = "OnCoAuthAdapterListener";

    default void onCoAuthStart(CoAuthContext coAuthContext) {
        VaLog.d(TAG, "onCoAuthStart");
    }
}
