/* Stand-in for the phone maker's framework extension CoAuth (com.huawei.coauth.auth, collaborative authentication); no registry serves it. Connecting to the service succeeds; an authenticator takes the properties it is given (a voiceprint enrolment's data: 0 when there are some); an authentication itself is the device's own and is not rebuilt: it always finishes refused (-1) with no token. */
package com.huawei.coauth.auth;

import android.content.Context;

public class CoAuth {
    private static final CoAuth INSTANCE = new CoAuth();

    public static CoAuth getInstance() {
        return INSTANCE;
    }

    public void connectService(Context context, IConnectServiceCallback callback) {
        if (callback != null) {
            callback.onConnected();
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
            callback.onGetResult(context != null && value != null && value.length > 0 ? 0 : -1);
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
