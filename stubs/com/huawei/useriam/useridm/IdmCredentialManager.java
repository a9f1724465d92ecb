/* Stand-in for the phone maker's framework extension IdmCredentialManager (com.huawei.useriam.useridm, the identity manager's credential store); no registry serves it. The store is this process's: connecting succeeds at once; preAdd opens an enrolment with a fresh challenge, addCredential enrols the credential named for that challenge when a screen-lock auth token comes with it, postAdd closes the enrolment (0 when a credential was added), and a credential can be asked for or deleted. Credentials are held by their auth type; nothing is kept across processes. */
package com.huawei.useriam.useridm;

import android.content.Context;
import android.os.Bundle;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

public class IdmCredentialManager {
    public static final int SUCCESS = 0;

    public static final int FAIL = -1;

    private static final IdmCredentialManager INSTANCE = new IdmCredentialManager();

    private final SecureRandom random = new SecureRandom();

    private final Map<String, CredentialInfo> credentials = new ConcurrentHashMap<>();

    private volatile boolean connected;

    private long challenge;

    private boolean added;

    public static IdmCredentialManager getInstance(Context context) {
        return INSTANCE;
    }

    public void connectIdmService(IIdmConnectCallback callback) {
        connected = true;
        if (callback != null) {
            callback.onConnected();
        }
    }

    public void connectIdmService(Executor executor, IIdmConnectCallback callback) {
        connected = true;
        if (callback != null) {
            executor.execute(callback::onConnected);
        }
    }

    public void disconnectIdmService() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    /** 0 when a credential of the info's auth type is enrolled. */
    public int isCredentialExist(CredentialInfo info) {
        return info != null && credentials.containsKey(info.key()) ? SUCCESS : FAIL;
    }

    /** Opens an enrolment: the challenge the screen-lock auth and addCredential must carry. */
    public synchronized long preAdd() {
        do {
            challenge = random.nextLong();
        } while (challenge == 0L);
        added = false;
        return challenge;
    }

    /** Closes the enrolment: 0 when a credential was added since preAdd. */
    public synchronized int postAdd() {
        int result = added && challenge != 0L ? SUCCESS : FAIL;
        challenge = 0L;
        added = false;
        return result;
    }

    public void addCredential(int authType, long challenge, CredentialInfo info, Bundle extra, IIdmCallback callback) {
        byte[] token = extra == null ? null : extra.getByteArray("authToken");
        int result;
        synchronized (this) {
            result = info != null && challenge != 0L && challenge == this.challenge && token != null && token.length > 0
                ? SUCCESS : FAIL;
            if (result == SUCCESS) {
                credentials.put(info.key(), info);
                added = true;
            }
        }
        if (callback != null) {
            callback.onResult(result, new Bundle());
        }
    }

    public void deleteUserCredential(CredentialInfo info, IIdmCallback callback) {
        int result = info != null && credentials.remove(info.key()) != null ? SUCCESS : FAIL;
        if (callback != null) {
            callback.onResult(result, new Bundle());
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
