/* Stand-in for the phone maker's framework extension CoAuth (com.huawei.coauth.auth, collaborative authentication); no registry serves it. The authentication service is the device's own: connecting fails, so no authentication passes. */
package com.huawei.coauth.auth;

import android.content.Context;

public class CoAuth {
    private static final CoAuth INSTANCE = new CoAuth();

    public static CoAuth getInstance() {
        return INSTANCE;
    }

    public void connectService(Context context, IConnectServiceCallback callback) {
        if (callback != null) {
            callback.onConnectFailed();
        }
    }

    public void disconnectService(Context context) {
    }

    public void coAuth(CoAuthContext context, ICoAuthCallback callback) {
        if (callback != null) {
            callback.onCoAuthFinish(-1, context);
        }
    }

    public void setExecutorProp(CoAuthContext context, String key, byte[] value, ISetPropCallback callback) {
        if (callback != null) {
            callback.onGetResult(-1);
        }
    }

    public interface IConnectServiceCallback {
        void onConnected();

        void onConnectFailed();

        void onDisconnect();
    }

    public interface ICoAuthCallback {
        void onCoAuthStart(CoAuthContext context);

        void onCoAuthFinish(int errorCode, CoAuthContext context);
    }

    public interface ISetPropCallback {
        void onGetResult(int errorCode);
    }
}
