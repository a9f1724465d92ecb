// Stand-in for the Tencent QQ open SDK entry Tencent (share to QQ / Qzone through the QQ app). The
// SDK is not on this device: an instance is made, and each share reports onError to its listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {
    public static final int ERROR_SDK_UNAVAILABLE = -1;

    private Tencent() {
    }

    public static void setIsPermissionGranted(boolean granted) {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, DefaultUiListener listener) {
        fail(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, DefaultUiListener listener) {
        fail(listener);
    }

    private static void fail(DefaultUiListener listener) {
        if (listener != null) {
            listener.onError(ERROR_SDK_UNAVAILABLE, "QQ open SDK not available");
        }
    }
}
