/*
 * Binds to the plugin service component named by PACKAGE_NAME and PLUGIN_SERVICE and exposes its
 * translation functions through the BaseAITranslationEngineStub methods. When the binding
 * connects, the inner connection class tries the V2 translation interface first and falls back to
 * the legacy one. It wraps whichever succeeds in a TranslationPluginClientBase and initialises it
 * with the caller's InitCallback. Translation calls forward to that client while holding mLock,
 * and do nothing or return a failure value while no client exists. destroy releases the remote
 * interfaces, unbinds and drops the context.
 */
package com.huawei.hiai.translation;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.hiai.pdk.interfaces.translation.ITranslationPluginInterface;
import com.huawei.hiai.pdk.interfaces.translation.ITranslationPluginService;
import com.huawei.hiai.pdk.pluginservice.ILoadPluginCallback;
import com.huawei.hiai.pdk.pluginservice.IPluginService;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.GsonUtil;
import com.huawei.hiai.translation2.DeleteRespone;
import com.huawei.hiai.translation2.ITranslationPluginInterfaceV2;
import com.huawei.hiai.translation2.ITranslationPluginServiceV2;
import com.huawei.hiai.translation2.IUpgradePluginCallback;
import com.huawei.hiai.translation2.SpeechTranslationCallback;
import com.huawei.hiai.translation2.SpeechTranslationRequest;
import com.huawei.hiai.translation2.SpeechTranslationResponse;
import com.huawei.hiai.translation2.TranslationCallback;
import com.huawei.hiai.translation2.TranslationPluginClient;
import com.huawei.hiai.translation2.TranslationPluginClientBase;
import com.huawei.hiai.translation2.TranslationPluginClientV2;
import com.huawei.hiai.translation2.TxtTranslationResponse;
import com.huawei.vassistant.porting.base.ITranslationRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PluginAITranslationEngineStub extends BaseAITranslationEngineStub {
    /**
     * Package and class of the bound plugin service component; init combines them into an explicit
     * Intent.
     */
    public static final String PACKAGE_NAME = "com.huawei.hiai";
    public static final String PLUGIN_SERVICE = "com.huawei.hiai.plugin.PluginService";
    public static final String TAG = "PluginAITranslationEngineStub";
    /**
     * Set by the constructor and cleared by destroy; a null context makes init,
     * checkTranslationPluginVersion and upgradeTranslationPlugin give up.
     */
    public Context mContext;

    /**
     * Guards the mutable fields below; the connection callbacks, destroy and each forwarding call
     * all take it, so the client cannot be cleared while a call on it is running.
     */
    public final Object mLock = new Object();
    /**
     * Set from the binder in onServiceConnected even when neither translation interface is then
     * obtained, so the plugin version check and upgrade can still work.
     */
    public IPluginService mPluginService;
    /**
     * Legacy and V2 split-binder services; destroy releases each one that is non-null.
     */
    public ITranslationPluginService mService;
    public ITranslationPluginServiceV2 mServiceV2;
    /**
     * The current binding; onServiceConnected ignores callbacks from any connection that init has
     * since replaced.
     */
    public PluginServiceConnection mPluginServiceConnection;
    /**
     * The active client, V2 or legacy; null until a connection succeeds and again after destroy,
     * and every forwarding method checks it.
     */
    public TranslationPluginClientBase mTranslationInterface;
    /**
     * mKey followed by mLink forms the key under which translation interfaces are requested and
     * released.
     */
    public String mKey;
    public String mLink;

    public PluginAITranslationEngineStub(Context context, String key, String link) {
        mContext = context;
        mKey = key;
        mLink = link;
    }

    /**
     * With no link the interface key is mKey alone, since mLink becomes the empty string.
     */
    public PluginAITranslationEngineStub(Context context, String key) {
        mContext = context;
        mKey = key;
        mLink = "";
    }

    /**
     * Binding callback for one init call; it keeps that call's key parts and callback so the
     * client it builds reports to that call's InitCallback.
     */
    private class PluginServiceConnection implements ServiceConnection {

        /**
         * init passes mKey here, so the key built from this field matches the one destroy
         * releases.
         */
        public String mPackageName;

        public String mLink;

        public InitCallback mInitCallback;

        public PluginServiceConnection(String packageName, String link, InitCallback initCallback) {
            mPackageName = packageName;
            mLink = link;
            mInitCallback = initCallback;
        }

        /**
         * Reports a connection failure code through onUnInit; with a null callback the failure is
         * only logged by the caller.
         */
        private void callOnError(int errorCode) {
            if (mInitCallback != null) {
                mInitCallback.onUnInit(errorCode);
            }
        }

        /**
         * use new interface
         *
         * @param pluginService connected plugin service
         */
        private int initServiceNew(IPluginService pluginService) {
            try {
                // Asks the plugin service for a split binder under the same constant used in the
                // plugin version and install requests.
                IBinder splitBinder = pluginService.getSplitBinder(393216);
                mServiceV2 = ITranslationPluginServiceV2.Stub.asInterfaceV2(splitBinder);
                if (mServiceV2 == null) {
                    Log.e(TAG, "ITranslationPluginService2 is null");
                    return 103;
                }

                // Same key format destroy uses with releaseInterfaceV2, since mPackageName holds
                // mKey.
                String key = mPackageName + mLink;
                IBinder binder = mServiceV2.getInterfaceV2(key);
                if (binder == null) {
                    Log.e(TAG, "get ITranslationPluginInterface2 binder return null.");
                    return 105;
                }

                ITranslationPluginInterfaceV2 translationPluginInterfaceV2 = ITranslationPluginInterfaceV2.Stub.asInterface(binder);
                if (translationPluginInterfaceV2 == null) {
                    Log.e(TAG, "get ITranslationPluginInterfaceV2 return null.");
                    return 103;
                }

                // The shared client is replaced and initialised only after both remote lookups
                // succeed, so a failure above leaves mTranslationInterface unchanged for the
                // legacy attempt.
                mTranslationInterface = new TranslationPluginClientV2(translationPluginInterfaceV2);
                mTranslationInterface.init(mInitCallback);
            } catch (RemoteException e) {
                Log.e(TAG, "initServiceNew onServiceConnected: " + e.getMessage());
                // Remote failures map to 103, which onServiceConnected treats like any other
                // non-200 result by trying the legacy path.
                return 103;
            }

            // 200 is the only value onServiceConnected accepts as success.
            return 200;
        }

        /**
         * use old interface
         *
         * @param pluginService connected plugin service
         */
        private int initServiceLegacy(IPluginService pluginService) {
            try {
                IBinder splitBinder = pluginService.getSplitBinder(393216);

                mService = ITranslationPluginService.Stub.asInterface(splitBinder);
                if (mService == null) {
                    Log.e(TAG, "service legacy is null");
                    return 103;
                }

                String key = mPackageName + mLink;
                // The legacy service returns the interface object directly, so no binder
                // conversion step is needed here.
                ITranslationPluginInterface translationPluginInterface = mService.getInterface(key);
                if (translationPluginInterface == null) {
                    Log.e(TAG, "get ITranslationPluginInterface legacy return null.");
                    return 105;
                }

                // Wraps the legacy interface so the rest of the class calls it through the same
                // TranslationPluginClientBase methods as the V2 path.
                mTranslationInterface = new TranslationPluginClient(translationPluginInterface);
                mTranslationInterface.init(mInitCallback);
            } catch (RemoteException e) {
                Log.e(TAG, "initServiceLegacy onServiceConnected: " + e.getMessage());
                // This 103, or the 105 above, reaches the caller's onUnInit, because the legacy
                // path is only tried after the V2 attempt failed.
                return 103;
            }

            return 200;
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.d(TAG, "onServiceConnected");
            synchronized (mLock) {
                // A connection that init replaced may still deliver its callback late; ignoring it
                // keeps that stale connection from overwriting the current services and client.
                if (mPluginServiceConnection != this) {
                    Log.w(TAG, "onServiceConnected ignored for a replaced connection.");
                    return;
                }
                mPluginService = IPluginService.Stub.asInterface(iBinder);
                // A null plugin service fails the init with 103 without trying either translation
                // interface.
                if (mPluginService == null) {
                    Log.e(TAG, "onServiceConnected get plugin service is null.");
                    callOnError(103);
                    return;
                }

                // V2 is tried first; on success the client's init has already received the
                // callback, so nothing more is reported here.
                if (initServiceNew(mPluginService) == 200) {
                    Log.i(TAG, "get new plugin interface success.");
                    return;
                }

                // Fallback path; only the legacy result code is reported, and the V2 failure code
                // is dropped.
                int ret = initServiceLegacy(mPluginService);
                if (ret == 200) {
                    Log.i(TAG, "get legacy plugin interface success.");
                } else {
                    Log.e(TAG, "get plugin interface error.");
                    callOnError(ret);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.w(TAG, "onServiceDisconnected");
            synchronized (mLock) {
                if (mInitCallback != null) {
                    // Reports 108 to the init callback; the stored client and services stay in
                    // place until destroy or a new init.
                    mInitCallback.onUnInit(108);
                }
            }
        }
    }

    /**
     * Reads the client under the same lock that onServiceConnected writes it under.
     */
    private TranslationPluginClientBase getTranslationInterface() {
        synchronized (mLock) {
            return mTranslationInterface;
        }
    }

    /**
     * Like the other void forwarding methods below, this does nothing when no client is connected,
     * and the caller gets no signal that the call was dropped.
     */
    @Override
    public void cancel(int sessionId) {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                mTranslationInterface.cancel(sessionId);
            }
        }
    }

    @Override
    public void detect(IDetectRequest detectRequest) {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                mTranslationInterface.detect(detectRequest);
            }
        }
    }

    @Override
    public void destroy() {
        synchronized (mLock) {

            // Tear-down order: the client is destroyed first, then both remote interfaces are
            // released under mKey plus mLink, then the binding is dropped.
            if (mTranslationInterface != null) {
                mTranslationInterface.destroy();
            }
            mTranslationInterface = null;

            if (mServiceV2 != null) {
                try {
                    String key = mKey + mLink;
                    mServiceV2.releaseInterfaceV2(key);
                    mServiceV2 = null;
                } catch (RemoteException e) {
                    Log.e(TAG, "destroy service: " + e.getMessage());
                }
            } else {
                Log.i(TAG, "mServiceV2 is null");
            }

            if (mService != null) {
                try {
                    String key = mKey + mLink;
                    mService.releaseInterface(key);
                    mService = null;
                } catch (RemoteException e) {
                    Log.e(TAG, "destroy mService: " + e.getMessage());
                }
            } else {
                Log.i(TAG, "mService is null");
            }

            // With mContext cleared, a later init logs an error and returns without calling the
            // callback, so the stub cannot be bound again.
            if (mContext != null) {
                if (mPluginServiceConnection != null) {
                    mContext.unbindService(mPluginServiceConnection);
                }
                mPluginServiceConnection = null;
                mContext = null;
            }
            // Without the plugin service, the version check returns 101 and the upgrade returns
            // after a log entry.
            mPluginService = null;
        }
    }

    @Override
    public void init(InitCallback initLisenner) {
        Log.d(TAG, "init");
        // A null callback ends init at once, since the bind result and connection outcome are
        // reported through it.
        if (initLisenner == null) {
            Log.e(TAG, "init error for callback is null.");
            return;
        }

        // An existing client means an earlier connection already succeeded, so onInit is called
        // directly without binding again.
        TranslationPluginClientBase translationInterface = getTranslationInterface();
        if (translationInterface != null) {
            initLisenner.onInit();
            return;
        }

        boolean bindService = false;
        synchronized (mLock) {
            if (mContext == null) {
                Log.e(TAG, "init error for context is null.");
                return;
            }

            Intent service = new Intent();
            service.setComponent(new ComponentName(PACKAGE_NAME, PLUGIN_SERVICE));

            // Any earlier binding is unbound before it is replaced, so callbacks from the old
            // connection are ignored by the identity check in onServiceConnected.
            if (mPluginServiceConnection != null) {
                mContext.unbindService(mPluginServiceConnection);
            }
            mPluginServiceConnection = new PluginServiceConnection(mKey, mLink, initLisenner);
            // The boolean only tells whether binding started; with BIND_AUTO_CREATE the service is
            // created if needed, and the outcome arrives later through onServiceConnected.
            bindService = mContext.bindService(service, mPluginServiceConnection, Context.BIND_AUTO_CREATE);
            Log.d(TAG, "init bindService: " + bindService);
        }

        // onUnInit(107) is called after the lock is released, so the callback does not run while
        // mLock is held.
        if (!bindService) {
            initLisenner.onUnInit(107);
        }
    }

    @Override
    public void sendRequest(Bundle request) {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                mTranslationInterface.sendRequest(request);
            }
        }
    }

    @Override
    public void setDeleteCallback(TranslationCallback<DeleteRespone> deleteRespone) {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                mTranslationInterface.setDeleteCallback(deleteRespone);
            }
        }
    }

    @Override
    public void setDetectCallback(DetectCallback detectCallback) {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                mTranslationInterface.setDetectCallback(detectCallback);
            }
        }
    }

    @Override
    public void setSupportCallback(SupportCallback supportCallback) {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                mTranslationInterface.setSupportCallback(supportCallback);
            }
        }
    }

    @Override
    public void setTextCallback(TextCallback textCallback) {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                mTranslationInterface.setTextCallback(textCallback);
            }
        }
    }

    @Override
    public void setTTSCallback(TTSCallback tTSCallBack) {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                mTranslationInterface.setTTSCallback(tTSCallBack);
            }
        }
    }

    @Override
    public void setVoiceCallback(VoiceCallback vc) {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                mTranslationInterface.setVoiceCallback(vc);
            }
        }
    }

    /**
     * Returns false both when no client exists and when the client itself returns false.
     */
    @Override
    public boolean checkServerVersion(int apiVersion) {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                return mTranslationInterface.checkServerVersion(apiVersion);
            }
        }

        return false;
    }

    @Override
    public void startTranslation(String oriLanguage, String desLanguage, boolean iAuto) {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                mTranslationInterface.startTranslation(oriLanguage, desLanguage, iAuto);
            }
        }
    }

    @Override
    public void stopTranslation() {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                mTranslationInterface.stopTranslation();
            }
        }
    }

    @Override
    public void support(int reqId) {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                mTranslationInterface.support(reqId);
            }
        }
    }

    @Override
    public void translate(ITranslationRequest iTranslationRequest) {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                mTranslationInterface.translate(iTranslationRequest);
            }
        }
    }

    @Override
    public void tts(ITTSRequest translationRequest) {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                mTranslationInterface.tts(translationRequest);
            }
        }
    }

    @Override
    public void writeAudio(byte[] audio) {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                mTranslationInterface.writeAudio(audio);
            }
        }
    }

    /**
     * Overload for the V2 text response type, forwarded to the client's matching setTextCallback.
     */
    @Override
    public void setTextCallback(TranslationCallback<TxtTranslationResponse> translationCallback) {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                mTranslationInterface.setTextCallback(translationCallback);
            }
        }
    }

    @Override
    public void translate(VoiceTranslationRequest voiceTranslationRequest) {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                mTranslationInterface.translate(voiceTranslationRequest);
            }
        }
    }

    /**
     * Unlike the void forwarders, the int-returning speech calls log a warning and return 101 when
     * no client is connected.
     */
    public int writeSpeechData(byte[] data) {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                return mTranslationInterface.writeSpeechData(data);
            }
        }

        Log.w(TAG, "writeSpeechData fail.");
        return 101;
    }

    public int stopSpeechTranslation() {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                return mTranslationInterface.stopSpeechTranslation();
            }
        }

        Log.w(TAG, "stopSpeechTranslation fail.");
        return 101;
    }

    /**
     * 在线语音翻译接口
     *
     * @param speechTranslationRequest 请求
     */
    public int startSpeechTranslation(SpeechTranslationRequest speechTranslationRequest) {
        // A null request is rejected with 120 before the lock is taken, which keeps it apart from
        // the no-client result 101.
        if (speechTranslationRequest == null) {
            Log.e(TAG, "startSpeechTranslation err, input request is null.");
            return 120;
        }

        synchronized (mLock) {
            if (mTranslationInterface != null) {
                // The request is serialised to JSON with Gson and sent in a Bundle under
                // request_type 1 and request_body, rather than being passed as an object.
                Bundle bundle = new Bundle();
                bundle.putInt("request_type", 1);
                String jsonBody = GsonUtil.getGson().toJson(speechTranslationRequest);
                bundle.putString("request_body", jsonBody);
                return mTranslationInterface.startSpeechTranslation(bundle);
            }
        }

        Log.w(TAG, "startSpeechTranslation fail.");
        return 101;
    }

    /**
     * Needs only the plugin service from a binding, not a translation client; returns the plugin
     * service's own result, or 101 when state is missing or the remote call fails.
     */
    public int checkTranslationPluginVersion(int version) {
        synchronized (mLock) {
            if (mPluginService == null) {
                Log.e(TAG, "mPluginService is null !");
                return 101;
            }

            if (mContext == null) {
                Log.e(TAG, "contest is null.");
                return 101;
            }

            // A mutable one-element list that asks about the plugin under the same constant used
            // for getSplitBinder, at the given version.
            List<PluginRequest> requests = new ArrayList<>(Collections.singletonList(new PluginRequest(393216, version)));
            try {
                return mPluginService.checkPluginInstalled(requests);
            } catch (RemoteException e) {
                Log.e(TAG, "checkTranslationPluginVersion remoteException.");
                return 101;
            }
        }
    }

    /**
     * Starts a plugin install for the given version on behalf of this app's package name.
     */
    public void upgradeTranslationPlugin(int version, IUpgradePluginCallback upgradesCallback) {
        synchronized (mLock) {
            // Each missing precondition below ends the call with only a log entry, and no result
            // is delivered to any callback.
            if (upgradesCallback == null) {
                Log.e(TAG, "upgradeTranslationPlugin input param callback is null !");
                return;
            }

            if (mPluginService == null) {
                Log.e(TAG, "upgradeTranslationPlugin mPluginService is null !");
                return;
            }

            if (mContext == null) {
                Log.e(TAG, "upgradeTranslationPlugin context is null.");
                return;
            }

            List<PluginRequest> requests = new ArrayList<>(Collections.singletonList(new PluginRequest(393216, version)));
            String packageName = mContext.getPackageName();
            try {
                // The callback stub passes each progress and result value unchanged to
                // upgradesCallback.
                mPluginService.startInstallPlugin(requests, packageName, new ILoadPluginCallback.Stub() {
                    @Override
                    public void onProgress(int progress) throws RemoteException {
                        Log.d(TAG, "onProgress, progress: " + progress);
                        upgradesCallback.onProgress(progress);
                    }

                    @Override
                    public void onResult(int result) throws RemoteException {
                        Log.d(TAG, "onResult: " + result);
                        upgradesCallback.onResult(result);
                    }
                });
            } catch (RemoteException e) {
                // A remote failure while starting the install is only logged; upgradesCallback
                // receives no result.
                Log.e(TAG, "updateTranslationPluginVersion remoteException: " + e.getMessage());
            }
        }
    }

    /**
     * The only forwarding setter that logs when no client is connected.
     */
    public void setSpeechTranslationCallback(SpeechTranslationCallback<SpeechTranslationResponse> callback) {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                mTranslationInterface.setSpeechTranslationCallback(callback);
            } else {
                Log.w(TAG, "setSpeechTranslationCallback fail.");
            }
        }
    }
}
