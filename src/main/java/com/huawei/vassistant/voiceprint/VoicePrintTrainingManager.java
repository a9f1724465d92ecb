/*
 * Runs a three-step voiceprint enrollment. start() begins three asynchronous inits: the co-auth
 * connection, the wakeup service binding and the ASR processor. The main-looper handler counts
 * their three signals before reporting onInit. Each step's recorded audio goes to co-auth under a
 * per-step random data id; steps 1 and 2 report straight back, while step 3 adds a credential
 * through the IDM manager, whose callback reports the final result. The wakeup-auth outcome stored
 * in authStatus and authDataIds overrides step 1 and feeds the credential's auth parameters, and
 * reset() tears down bindings, pending messages and the listener.
 */
package com.huawei.vassistant.voiceprint;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Pair;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.coauth.auth.CoAuth;
import com.huawei.useriam.useridm.IdmCredentialManager;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AnonymizeUtils;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.phonebase.voiceprint.VoicePrintUtil;
import com.huawei.vassistant.voiceprint.bean.VoicePrintParam;
import com.huawei.vassistant.voiceprint.listener.OnAsrRecordListener;
import com.huawei.vassistant.voiceprint.listener.OnVoicePrintTrainingListener;
import com.huawei.vassistant.voiceprint.listener.OnWakeupAuthListener;
import com.huawei.vassistant.voiceprint.processor.VoicePrintAsrProcessor;
import com.huawei.vassistant.voiceprint.processor.VoicePrintWakeupProcessor;
import com.huawei.vassistant.wakeup.IWakeupInteraction;
import com.huawei.ziri.service.IWakeupInterfacePool;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

public class VoicePrintTrainingManager implements OnWakeupAuthListener, OnAsrRecordListener {
    private static final String TAG = "VoicePrintTrainingManager";

    /**
     * Assigned only by start after the null and isValid checks; step 3 reads its timeout, type and
     * data when adding the credential.
     */
    private VoicePrintParam voicePrintParam;

    private IdmCredentialManager credentialManager = IdmCredentialManager.getInstance(AppConfig.getAppContext());

    private IWakeupInteraction wakeupInteraction;

    private OnVoicePrintTrainingListener trainingListener;

    /**
     * Holds the return of bindService so reset unbinds only after a bind that was accepted.
     */
    private boolean serviceBound;

    /**
     * Data ids from the latest wakeup-data auth result; null until one arrives, which
     * buildDataIdPair turns into an empty list.
     */
    private List<Integer> authDataIds;

    private VoicePrintWakeupProcessor wakeupProcessor = new VoicePrintWakeupProcessor(this);

    private VoicePrintAsrProcessor asrProcessor = new VoicePrintAsrProcessor(this);

    private CoAuth coAuth = CoAuth.getInstance();

    /**
     * 0 when wakeup-data auth succeeded, 1 for any failure code; it starts at 0, so step 1 is not
     * blocked before any auth result arrives.
     */
    private int authStatus;

    private SecureRandom random = new SecureRandom();

    /**
     * One id per enrollment step, read at index step - 1, so step 1 uses the first id.
     */
    private final List<Integer> randomIds = new ArrayList<>();

    /**
     * Number of init signals received since the last report; only the value 3 triggers notifyInit.
     */
    private int messageCount;

    /**
     * Last nonzero init code seen; 0 means every signal so far succeeded.
     */
    private int lastResult;

    // Collects the three init signals (co-auth, wakeup interface, ASR) and reports once all have arrived.
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A zero message never clears an earlier failure: signals 0, -1, 0 leave lastResult at
            // -1, so the third message reports onInit(false).
            if (msg.what != 0) {
                lastResult = msg.what;
            }
            messageCount++;
            if (messageCount == 3) {
                notifyInit(lastResult);
            }
        }
    };

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            VaLog.d(TAG, "onServiceConnected");
            bindInterface(IWakeupInterfacePool.Stub.asInterface(iBinder));
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            VaLog.d(TAG, "onServiceDisconnected");
        }
    };

    private final CoAuth.IConnectServiceCallback connectCallback =
            new CoAuth.IConnectServiceCallback() {
                @Override
                public void onConnected() {
                    VaLog.d(TAG, "co auth connected!");
                    // Each outcome sends exactly one counted signal, 0 on success and -1 on
                    // failure; onDisconnect sends none.
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void onConnectFailed() {
                    VaLog.d(TAG, "co auth connect failed!");
                    handler.sendEmptyMessage(-1);
                }

                @Override
                public void onDisconnect() {
                    VaLog.d(TAG, "co auth disconnect!");
                }
            };

    /**
     * Reports the IDM addCredential outcome as the serial result of its step; events are only
     * logged.
     */
    public class IdmCallback implements IdmCredentialManager.IIdmCallback {
        private final int step;

        IdmCallback(int step) {
            super();
            this.step = step;
        }

        @Override
        public void onResult(int result, Bundle extraInfo) {
            VaLog.debug(TAG, "onResult result:{},extraInfo:{}", result, extraInfo);
            postResult(step, result);
        }

        @Override
        public void onEvent(int type, int even, Bundle extraInfo) {
            VaLog.debug(TAG, "onEvent type:{},even:{},extraInfo:{}", type, even, extraInfo);
        }
    }

    public class SetPropertyCallback implements CoAuth.ISetPropCallback {
        private final int step;

        private final int dataId;

        SetPropertyCallback(int step, int dataId) {
            super();
            this.step = step;
            this.dataId = dataId;
        }

        @Override
        public void onGetResult(int result) {
            VaLog.d(TAG, "SetPropertyCallback onGetResult:{} step:{} dataId:{}",
                    result, step, dataId);
            // A failed wakeup auth overrides step 1 whatever co-auth returned, so the listener
            // gets 1 as the step 1 result.
            if (authStatus == 1
                    && step == 1) {
                postResult(step, authStatus);
                return;
            }
            if (result != 0) {
                postResult(step, result);
                return;
            }
            // Steps 1 and 2 succeed here and post 0; step 3 posts nothing here because its result
            // comes from the IdmCallback.
            if (step < 3) {
                postResult(step, result);
            }

            // Only step 3 adds the credential, sending the auth token from voicePrintParam and the
            // data-id JSON built by createAuthBundle.
            if (step == 3) {
                VaLog.d(TAG, "addCredential:{}", voicePrintParam.getTimeout());
                credentialManager.addCredential(1,
                        voicePrintParam.getTimeout(), VoicePrintUtil.buildCredentialInfo(),
                        createAuthBundle(voicePrintParam.getType(), voicePrintParam.getData()),
                        new IdmCallback(step));
            }
        }
    }

    public VoicePrintTrainingManager() {
        super();
    }

    private static void dispatchResult(int step, int result, OnVoicePrintTrainingListener listener) {
        listener.onSerialResult(step, result);
    }

    private static void dispatchRecording(int step, OnVoicePrintTrainingListener listener) {
        listener.onSerialRecording(step);
    }

    private void postResult(int step, int result) {
        // Co-auth and IDM callbacks may arrive on other threads; posting through the handler
        // delivers every listener call on the main thread.
        handler.post(() -> notifyResult(step, result));
    }

    private void recordingPost(int step) {
        handler.post(() -> postRecordingStep(step));
    }

    private void notifyInit(int initResult) {
        if (trainingListener != null) {
            // Reports success only if all three signals were 0; counters are cleared only when a
            // listener is set, otherwise the count stays past 3 until reset.
            trainingListener.onInit(initResult == 0);
            lastResult = 0;
            messageCount = 0;
        }
    }

    private void notifyResult(int voicePrintIndex, int updateCode) {
        Optional.ofNullable(trainingListener)
                .ifPresent(listener -> dispatchResult(voicePrintIndex, updateCode, listener));
    }

    private void postRecordingStep(int step) {
        Optional.ofNullable(trainingListener)
                .ifPresent(listener -> dispatchRecording(step, listener));
    }

    private void generateRandomIds() {
        randomIds.clear();
        for (int i = 0; i < 3; i++) {
            randomIds.add(random.nextInt());
        }
    }

    /**
     * Requires wakeupInteraction, which bindInterface sets only after the service connects, so
     * call it after onInit(true).
     */
    public void startWakeupProcessor() {
        wakeupProcessor.startEnroll(wakeupInteraction);
    }

    private void bindInterface(IWakeupInterfacePool interfacePool) {
        // Every failure path sends -1 so the handler still receives its three signals and can
        // report the failure.
        if (interfacePool == null) {
            VaLog.error(TAG, "no interfacePool");
            handler.sendEmptyMessage(-1);
            return;
        }
        try {
            IBinder binder = interfacePool.getInterface(1);
            if (binder == null) {
                VaLog.error(TAG, "null interface with {}", 1);
                handler.sendEmptyMessage(-1);
                return;
            }
            wakeupInteraction = IWakeupInteraction.Stub.asInterface(binder);
            if (wakeupInteraction != null) {
                // Wakeup recognition is paused during enrollment; reset resumes it with
                // startRecognition(false).
                wakeupInteraction.stopRecognition();
            }
            handler.sendEmptyMessage(0);
            VaLog.d(TAG, "got interface binder:{}, stub:{}", binder, wakeupInteraction);
        } catch (RemoteException e) {
            VaLog.error(TAG, "RemoteException");
            handler.sendEmptyMessage(-1);
        }
    }

    private void bindWakeupService(Context context) {
        Intent intent = new Intent("com.huawei.wakeup.services.WakeupService");
        // Limits the implicit bind intent to this app's own package.
        intent.setPackage(context.getPackageName());
        serviceBound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        VaLog.d(TAG, "bind wakeup service :{}", serviceBound);
    }

    public void start(VoicePrintParam voicePrintParam1) {
        VaLog.d(TAG, "VoicePrintParam:{}", voicePrintParam1);
        // An invalid param returns before any init, so no onInit is ever reported for that call.
        if (voicePrintParam1 == null || !voicePrintParam1.isValid()) {
            VaLog.i(TAG, "voice print param is invalid!");
            return;
        }
        voicePrintParam = voicePrintParam1;
        asrProcessor.initAsync();
        coAuth.connectService(voicePrintParam.getContext(), connectCallback);
        bindWakeupService(voicePrintParam.getContext());
        // Fresh ids are drawn on every start, so each enrollment run sends new data ids.
        generateRandomIds();
    }

    public void reset(Context context) {
        if (wakeupInteraction != null) {
            try {
                wakeupInteraction.startRecognition(false);
            } catch (RemoteException e) {
                VaLog.error(TAG, "RemoteException: setAsrExecStatus");
            }
        }
        asrProcessor.cancelAsr();
        if (serviceBound) {
            AmsUtil.unbindServiceSafely(context, serviceConnection);
            serviceBound = false;
        }
        // Drops queued init signals and posted results, and the null listener makes callbacks
        // still in flight do nothing; zeroed counters let the next start count from scratch.
        handler.removeCallbacksAndMessages(null);
        setListener(null);
        messageCount = 0;
        lastResult = 0;
    }

    public void setListener(OnVoicePrintTrainingListener listener) {
        trainingListener = listener;
    }

    public int allocateCounter() {
        return credentialManager.postAdd();
    }

    public void disconnectCredentialService() {
        credentialManager.disconnectIdmService();
    }

    @Override
    public void onWakeupDataAuthResult(int result, List<Integer> dataIds) {
        VaLog.d(TAG, "onWakeupDataAuthResult:{} {}", result, dataIds);
        authDataIds = dataIds;
        // Any nonzero code collapses to 1, the value SetPropertyCallback checks for step 1.
        authStatus = (result == 0) ? result : 1;
    }

    @Override
    public void onAsrInit(int initResult) {
        // The ASR init code is the message what, so any nonzero code counts as a failed init.
        handler.sendEmptyMessage(initResult);
    }

    @Override
    public void onAudioStart(int step) {
        VaLog.d(TAG, "onAudioStart: {}", step);
        recordingPost(step);
    }

    @Override
    public void onAudioEnd(int step, String buffer) {
        VaLog.d(TAG, "onAudioEnd step: {} length {}", step, buffer.length());
        setPropertyAsync(step, buffer);
    }

    public void processAsrStep(int step) {
        asrProcessor.startListening(step);
    }

    private byte[] buildAuthParam() {
        JsonObject root = new JsonObject();
        // The pair is built twice: its first array holds the wakeup-auth data ids and its second
        // holds the three random step ids.
        root.add("dataIdTxDpd", buildDataIdPair().first);
        root.add("dataIdTxIndpd", buildDataIdPair().second);
        root.addProperty("useType", 0);
        String ret = GsonUtils.toJson(root);
        VaLog.d(TAG, "authParam:{}", AnonymizeUtils.anonymize(ret));
        return ret.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Packs the token and the data-id JSON under the keys the credential call reads; the token
     * type is always 0.
     */
    private Bundle createAuthBundle(int authId, byte[] token) {
        Bundle bundle = new Bundle();
        bundle.putByteArray("authToken", token);
        bundle.putByteArray("authPara", buildAuthParam());
        bundle.putInt("authTokenType", 0);
        return bundle;
    }

    public void setPropertyAsync(int step, String buffer) {
        // Runs off the caller's thread on AppExecutors; results return through SetPropertyCallback
        // and the handler.
        AppExecutors.execute(() -> setStepProperty(step, buffer), TAG);
    }

    private void setStepProperty(int step, String buffer) {
        // The step must lie in 1..randomIds.size(): step 3 reads index 2, while step 0 or 4
        // returns without any callback, so the listener gets no result for it.
        if (CollectionUtil.isEmpty(randomIds) || randomIds.size() <= step - 1 || step - 1 < 0) {
            return;
        }
        final int dataId = randomIds.get(step - 1);
        coAuth.setExecutorProp(VoicePrintUtil.buildVoiceVerifyContext(), null,
                VoicePrintUtil.buildVoiceInitMsg(step, dataId, true, false, buffer),
                new SetPropertyCallback(step, dataId));
    }

    private Pair<JsonArray, JsonArray> buildDataIdPair() {
        JsonArray dpdList = new JsonArray();
        JsonArray dpList = new JsonArray();
        // Prevents iterating a null list when no wakeup auth result has arrived, giving an empty
        // dataIdTxDpd array.
        if (CollectionUtil.isEmpty(authDataIds)) {
            authDataIds = Collections.emptyList();
        }
        for (Integer dataId : authDataIds) {
            dpdList.add(dataId);
        }
        for (Integer dataId : randomIds) {
            dpList.add(dataId);
        }
        return Pair.create(dpdList, dpList);
    }
}
