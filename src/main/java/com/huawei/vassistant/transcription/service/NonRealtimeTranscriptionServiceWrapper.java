/*
 * Binder stub that serves non-real-time transcription to remote clients. Start and query requests
 * go to a transcription agent, and the agent's state events are relayed to one registered client
 * callback. A privacy manager decides access: checkPrivacy saves the client's privacy callback and
 * sets a gate flag from the manager's answer. Later agreed or rejected events from the manager
 * update the same flag and notify that callback, and a rejection also stops the owning service.
 * Until the flag is true, startTranscription and queryResult are dropped silently, so a client
 * must call checkPrivacy before them and register its callback to receive results.
 */
package com.huawei.vassistant.transcription.service;

import android.app.Service;
import android.os.RemoteException;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.privacy.transcription.PrivacyAndEventCallback;
import com.huawei.vassistant.platform.privacy.transcription.TranscriptionPrivacyManager;
import com.huawei.vassistant.transcription.INonRealTimePrivacyStateCallback;
import com.huawei.vassistant.transcription.INonRealtimeTranscriptionCallback;
import com.huawei.vassistant.transcription.INonRealtimeTranscriptionServce;
import com.huawei.vassistant.transcription.NonRealtimeTranscriptionAgent;
import com.huawei.vassistant.transcription.NonRealtimeTranscriptionStateCallback;

/**
 * 录音转写包装类
 *
 */
public class NonRealtimeTranscriptionServiceWrapper extends INonRealtimeTranscriptionServce.Stub {
    private static final String TAG = "NonRealtimeTranscriptionServiceWrapper";
    private Service mContext;

    private NonRealtimeTranscriptionAgent mNonRealtimeTranscriptionAgent;

    private TranscriptionPrivacyManager mTranscriptionPrivacyManager;

    private INonRealtimeTranscriptionCallback mServiceCallback;

    private INonRealTimePrivacyStateCallback mPrivacyStateCheck;

    /**
     * Gates startTranscription and queryResult. It is set from checkPrivacy's result, by the
     * agree callback only when notifying the client succeeds, and cleared on every rejection.
     */
    private boolean mIsCalledPrivacyCheck = false;

    /**
     * Each agent event goes to whatever client callback is current. If none is registered, the
     * event is dropped. A RemoteException from the client is logged and not rethrown.
     */
    private NonRealtimeTranscriptionStateCallback mNonRealtimeTranscriptionStateCallback = new NonRealtimeTranscriptionStateCallback() {
        @Override
        public void onError(int code, String message) {
            VaLog.d(TAG, "onError");
            if (mServiceCallback != null) {
                try {
                    mServiceCallback.onError(code, message);
                } catch (RemoteException e) {
                    VaLog.d(TAG, "onError remoteException: " + e.getMessage());
                }
            }
        }

        @Override
        public void onResultProcessing(int code, String message) {
            if (mServiceCallback != null) {
                try {
                    // Processing updates from the agent reach the client through onQueryResult,
                    // not through a separate method.
                    mServiceCallback.onQueryResult(code, message);
                } catch (RemoteException e) {
                    VaLog.d(TAG, "onProcessing remoteException: " + e.getMessage());
                }
            }
        }

        @Override
        public void onStart(String taskId) {
            VaLog.d(TAG, "onStart");
            if (mServiceCallback != null) {
                try {
                    mServiceCallback.onTranscriptionStart(taskId);
                } catch (RemoteException e) {
                    VaLog.d(TAG, "onStart remoteException: " + e.getMessage());
                }
            }
        }

        @Override
        public void onTranscriptionSubmited(String audioPath) {
            if (mServiceCallback != null) {
                try {
                    mServiceCallback.onTranscriptionSubmited(audioPath);
                } catch (RemoteException e) {
                    VaLog.d(TAG, "onTranscription remoteException: " + e.getMessage());
                }
            }
        }
    };

    /**
     * Privacy outcome events report to the callback saved by the most recent checkPrivacy. If
     * checkPrivacy was never called, that callback is null and no client is told.
     */
    private PrivacyAndEventCallback mPrivacyAndEventCallback = new PrivacyAndEventCallback() {
        @Override
        public void onPermissionUpdate() {
            VaLog.d(TAG, "onPermissionUpdate");
        }

        @Override
        public void onPrivacyAgreed() {
            VaLog.d(TAG, "onPrivacyAgreed");
            if (mPrivacyStateCheck != null) {
                try {
                    mPrivacyStateCheck.privacyStateCheck(true);
                    // The gate opens only after the client was notified. With no privacy callback,
                    // or if notifying throws, the flag keeps its previous value.
                    mIsCalledPrivacyCheck = true;
                } catch (RemoteException e) {
                    VaLog.d(TAG, "onPrivacyAgreed remoteException: " + e.getMessage());
                }
            }
        }

        @Override
        public void onPrivacyRejected() {
            VaLog.d(TAG, "onPrivacyRejected");
            mIsCalledPrivacyCheck = false;
            if (mPrivacyStateCheck != null) {
                try {
                    mPrivacyStateCheck.privacyStateCheck(false);
                } catch (RemoteException e) {
                    VaLog.d(TAG, "onPrivacyRejected remoteException: " + e.getMessage());
                }
            }
            // The owning service is asked to stop even when no client could be notified.
            mContext.stopSelf();
        }
    };

    /**
     * 构造函数
     *
     * @param context 所属的service
     */
    public NonRealtimeTranscriptionServiceWrapper(Service context) {
        mContext = context;
        mNonRealtimeTranscriptionAgent = new NonRealtimeTranscriptionAgent();
        // The agent is handed the callback object itself, so nulling the field later does not
        // detach it from the agent. Forwarding stops instead because mServiceCallback becomes
        // null.
        mNonRealtimeTranscriptionAgent.initialize(true, mNonRealtimeTranscriptionStateCallback);
        // The privacy manager is bound to the owning service and reports through the privacy event
        // callback above.
        mTranscriptionPrivacyManager = new TranscriptionPrivacyManager(mContext, mPrivacyAndEventCallback);
    }

    @Override
    public void startTranscription(String audioUri, String audioName, String audioPath) throws RemoteException {
        VaLog.debug(TAG, "startTranscription: audioUri " + audioUri + "; audioPath " + audioPath);
        // Without a confirmed privacy check, the request is ignored and the client receives no
        // error or callback.
        if (mIsCalledPrivacyCheck) {
            mNonRealtimeTranscriptionAgent.startTranscription(audioUri, audioName, audioPath);
        }
    }

    @Override
    public void registerCallback(INonRealtimeTranscriptionCallback callback) throws RemoteException {
        VaLog.d(TAG, "registerCallback");
        // Only one client callback is held, so a new registration replaces the previous one.
        mServiceCallback = callback;

    }

    @Override
    public boolean checkPrivacy(INonRealTimePrivacyStateCallback privacyState) {
        VaLog.d(TAG, "checkPrivacy");
        mPrivacyStateCheck = privacyState;
        // One result answers the caller and also sets the gate. A false result can later turn true
        // through onPrivacyAgreed.
        mIsCalledPrivacyCheck = mTranscriptionPrivacyManager.checkOrRequestPrivacy();
        return mIsCalledPrivacyCheck;
    }

    @Override
    public void unregisterCallback(INonRealtimeTranscriptionCallback callback) throws RemoteException {
        VaLog.d(TAG, "unregisterCallback");
        // The argument is not compared with the registered callback, so any call clears whichever
        // client callback is current.
        mServiceCallback = null;
        mNonRealtimeTranscriptionStateCallback = null;
    }

    @Override
    public void queryResult(String taskId) throws RemoteException {
        VaLog.d(TAG, "query transcription result");
        if (mIsCalledPrivacyCheck) {
            // The query only runs once the privacy gate is open; otherwise it is dropped without
            // notice.
            mNonRealtimeTranscriptionAgent.queryResult(taskId);
        }
    }

    /**
     * Frees the agent and clears every held callback, so no further events reach the client.
     */
    public void release() {
        mNonRealtimeTranscriptionAgent.release();
        mNonRealtimeTranscriptionAgent = null;
        mNonRealtimeTranscriptionStateCallback = null;
        mServiceCallback = null;
        mPrivacyStateCheck = null;
    }
}
