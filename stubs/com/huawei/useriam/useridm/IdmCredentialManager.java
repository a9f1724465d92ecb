/* Stand-in for the phone maker's framework extension IdmCredentialManager (com.huawei.useriam.useridm, the identity manager); no registry serves it. The credential store is the device's own: it never connects, holds no credential (-1) and gives no challenge (0). */
package com.huawei.useriam.useridm;

import android.content.Context;
import android.os.Bundle;

import java.util.concurrent.Executor;

public class IdmCredentialManager {
    private static final IdmCredentialManager INSTANCE = new IdmCredentialManager();

    public static IdmCredentialManager getInstance(Context context) {
        return INSTANCE;
    }

    public void connectIdmService(IIdmConnectCallback callback) {
    }

    public void connectIdmService(Executor executor, IIdmConnectCallback callback) {
    }

    public void disconnectIdmService() {
    }

    public boolean isConnected() {
        return false;
    }

    public int isCredentialExist(CredentialInfo info) {
        return -1;
    }

    public long preAdd() {
        return 0L;
    }

    public int postAdd() {
        return -1;
    }

    public void addCredential(int authType, long challenge, CredentialInfo info, Bundle extra, IIdmCallback callback) {
        if (callback != null) {
            callback.onResult(-1, new Bundle());
        }
    }

    public void deleteUserCredential(CredentialInfo info, IIdmCallback callback) {
        if (callback != null) {
            callback.onResult(-1, new Bundle());
        }
    }

    public interface IIdmConnectCallback {
        void onConnected();

        void onDisconnect(int reason);
    }

    public interface IIdmCallback {
        void onResult(int result, Bundle extraInfo);

        void onEvent(int type, int event, Bundle extraInfo);
    }
}
