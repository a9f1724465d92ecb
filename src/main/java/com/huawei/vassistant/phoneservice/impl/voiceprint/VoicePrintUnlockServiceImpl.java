/*
 * Unlocks a locked device by voice print, using the CoAuth service and a keyguard content
 * provider. connectService opens the CoAuth link, and AuthConnectionCallback mirrors its state in
 * coAuthConnected. generateDataId and sendAudioData keep random data IDs in dataIds and pass them
 * to the voice executor through setExecutorProp. requestVoicePrintUnlock checks the IDs and the
 * unlock conditions, then runs coAuth on a background executor. handleCoAuthResult then hands the
 * token to processUnlockResolver, which asks the provider and posts the verdict to the main
 * thread. Both IDs must be non-zero first, so generateDataId and sendAudioData with isKeyPhrase
 * both true and false must come before unlocking.
 */
package com.huawei.vassistant.phoneservice.impl.voiceprint;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.coauth.auth.CoAuth;
import com.huawei.coauth.auth.CoAuthContext;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.phonebase.util.OneShotAliveUtil;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.phonebase.voiceprint.VoicePrintConstant;
import com.huawei.vassistant.phonebase.voiceprint.VoicePrintReport;
import com.huawei.vassistant.phonebase.voiceprint.VoicePrintUtil;
import com.huawei.vassistant.phoneservice.impl.voiceprint.listener.OnCoAuthAdapterListener;
import com.huawei.vassistant.router.Router;
import com.huawei.vassistant.service.api.voiceprint.VoicePrintUnlockService;
import com.huawei.vassistant.service.api.voiceprint.bean.VoicePrintCoAuthResult;
import com.huawei.vassistant.service.api.voiceprint.listener.OnAuthConnectListener;
import com.huawei.vassistant.service.api.voiceprint.listener.OnUnlockStateListener;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 语音唤醒解锁服务
 *
 */
@Router(target = VoicePrintUnlockService.class)
public class VoicePrintUnlockServiceImpl implements VoicePrintUnlockService {
    private static final String TAG = "VoicePrintUnlock";
    /**
     * Keyguard content provider that processUnlockResolver calls with the method name
     * userAccessCtrlAuth.
     */
    public static final Uri VOICE_UNLOCK_URI
            = Uri.parse("content://com.huawei.keyguard.useraccess.useraccessctroller/");

    public SecureRandom random = new SecureRandom();
    /**
     * Lets postUnlockResult deliver listener callbacks on the main thread, whichever worker thread
     * produced them.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * first is the key-phrase data ID, set by generateDataId; second is the ID sent when
     * isKeyPhrase is false, set by sendAudioData. Every check here treats 0 as unset.
     */
    public Pair<Integer, Integer> dataIds = Pair.create(0, 0);
    // 用于保存上一次的id
    public Pair<Integer, Integer> prevDataIds = Pair.create(0, 0);
    /**
     * Required by isUnlockAllowed. setVoiceWakeup sets it, and it is cleared whenever a data,
     * connection or unlock-condition check fails.
     */
    public AtomicBoolean voiceWakeupEnabled = new AtomicBoolean(false);
    /**
     * Written by AuthConnectionCallback and disconnectService; connectService reads it to skip
     * reconnecting.
     */
    public AtomicBoolean coAuthConnected = new AtomicBoolean();
    /**
     * Incoming request IDs are compared against this value to drop repeats. This class only ever
     * assigns it "" (in postUnlockResult), so in practice the repeat checks drop empty request
     * IDs.
     */
    public String lastRequestId = "";

    public VoicePrintUnlockServiceImpl() {
        VaLog.d(TAG, "init");
    }

    @Override
    public void connectService(OnAuthConnectListener listener) {
        // When already connected, reports success to the listener at once and does not reconnect.
        if (coAuthConnected.get()) {
            if (listener != null) {
                listener.onAuthConnected(true);
            }
            return;
        }
        // Continues only when VoicePrintUtil.isVoicePrintDisabled() returns true; otherwise it
        // returns without calling the listener at all.
        if (!VoicePrintUtil.isVoicePrintDisabled()) {
            VaLog.i(TAG, "voice co auth disable!");
            return;
        }
        // The outcome arrives later through AuthConnectionCallback, which sets coAuthConnected and
        // notifies the listener.
        CoAuth.getInstance().connectService(AppConfig.getAppContext(), new AuthConnectionCallback(listener));
    }

    @Override
    public void disconnectService() {
        // Same guard as connectService: nothing is disconnected unless isVoicePrintDisabled()
        // returns true.
        if (!VoicePrintUtil.isVoicePrintDisabled()) {
            VaLog.i(TAG, "voice co auth disable!");
            return;
        }
        CoAuth.getInstance().disconnectService(AppConfig.getAppContext());
        // Cleared here as well as in onDisconnect, so isCoAuthConnected is false as soon as this
        // method returns.
        coAuthConnected.set(false);
    }

    /**
     * Serialises both data IDs for the coAuth request. For example, dataIds (5, 9) gives
     * {"dataIdTxDpd":[5],"dataIdTxIndpd":[9],"useType":0} as UTF-8 bytes.
     */
    public final byte[] buildCoAuthExtraInfo() {
        JsonObject jsonObject = new JsonObject();
        JsonArray jsonArrayTxDpd = new JsonArray();
        jsonArrayTxDpd.add(dataIds.first);
        JsonArray jsonArrayTxIndpd = new JsonArray();
        jsonArrayTxIndpd.add(dataIds.second);
        jsonObject.add("dataIdTxDpd", jsonArrayTxDpd);
        jsonObject.add("dataIdTxIndpd", jsonArrayTxIndpd);
        jsonObject.addProperty("useType", Integer.valueOf(0));
        String extraInfo = GsonUtils.toJson(jsonObject);
        VaLog.d(TAG, "buildCoAuthExtraInfo:{}", extraInfo);
        // An empty JSON string becomes an empty byte array rather than an error.
        return (TextUtils.isEmpty(extraInfo) ? "" : extraInfo).getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void generateDataId() {
        // Keeps the old pair so that releaseWakeupData can free its first ID later. The new pair
        // has a fresh random first ID and second reset to 0, so isCoAuthDataValid stays false
        // until sendAudioData runs with isKeyPhrase false.
        prevDataIds = dataIds;
        dataIds = Pair.create(random.nextInt(), 0);
    }

    @Override
    public VoicePrintCoAuthResult getCoAuthResult(String controlledPackageName) {
        VaLog.d(TAG, "controlledPackageName:{}", controlledPackageName);
        // Each early exit returns this object as created, so those callers get null data.
        VoicePrintCoAuthResult ret = new VoicePrintCoAuthResult(null, controlledPackageName);
        if (!isCoAuthConnected()) {
            VaLog.i(TAG, "co auth connect fail!");
            voiceWakeupEnabled.set(false);
            return ret;
        }
        if (!isUnlockAllowed()) {
            VaLog.i(TAG, "voice print unlock disable!");
            voiceWakeupEnabled.set(false);
            return ret;
        }
        if (!isCoAuthDataValid()) {
            VaLog.i(TAG, "co auth data is invalid!");
            voiceWakeupEnabled.set(false);
            return ret;
        }
        // The challenge comes from app preferences and is 0 if it was never stored.
        long challenge = AppManager.BaseStorage.appSharePrefsKv.getLong(
                "key_voice_challenge", 0L);
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        CoAuth.getInstance().coAuth(VoicePrintUtil.buildVoiceContext(challenge, buildCoAuthExtraInfo(),
                controlledPackageName), new OnCoAuthAdapterListener() {
            @Override
            public void onCoAuthFinish(int errorCode, CoAuthContext context) {
                VaLog.d("OnCoAuthAdapterListener", "onCoAuthFinish:{}", errorCode);
                ret.setErrorCode(errorCode);
                ret.setData((byte[]) context.getCoAuthToken().orElse(null));
                countDownLatch.countDown();
            }
        });
        try {
            // On timeout, ret is returned with whatever error code it held, and the late callback
            // can still write into it afterwards.
            boolean isAwait = countDownLatch.await(1000L, TimeUnit.MILLISECONDS);
            VaLog.d(TAG, "isAwait:{}", isAwait);
        } catch (InterruptedException e) {
            VaLog.error(TAG, "isCoAuthSuccess InterruptedException");
        }
        // Reported as success only when the error code is 0.
        VoicePrintReport.reportStatus(ret.getErrorCode() == 0);
        return ret;
    }

    @Override
    public boolean isCoAuthConnected() {
        return coAuthConnected.get();
    }

    public final boolean isCoAuthDataValid() {
        // Both IDs must be non-zero. For example, (A, 0) right after generateDataId is invalid.
        return dataIds.first != 0 && dataIds.second != 0;
    }

    public final boolean isUnlockAllowed() {
        // All four conditions must hold, including a locked device and voiceWakeupEnabled set
        // through setVoiceWakeup.
        return VoicePrintUtil.isVoicePrintDisabledFor(true)
                && VassistantConfig.isVoicePrintSwitchOn()
                && KeyguardUtil.checkDeviceLocked()
                && voiceWakeupEnabled.get();
    }

    public final void setExecutorPropAsync(JsonArray jsonArray) {
        // Releases the IDs in jsonArray through the voice executor; SetPropertyCallback only logs
        // the outcome.
        CoAuth.getInstance().setExecutorProp(VoicePrintUtil.buildVoiceVerifyContext(),
                null, VoicePrintUtil.encodeVoiceReleaseTlv(jsonArray),
                new SetPropertyCallback(true, true));
    }

    public final void processUnlockResolver(byte[] token, OnUnlockStateListener listener) {
        Bundle bundle = VoicePrintUtil.buildAuthBundle(token);
        ContentResolver resolver = AppConfig.getAppContext().getContentResolver();
        try {
            Bundle resultBundle = resolver.call(VOICE_UNLOCK_URI, "userAccessCtrlAuth", null, bundle);
            // A null reply from the provider gives -1 for both result and resultType.
            int result = resultBundle == null ? -1 : resultBundle.getInt("result");
            int resultType = resultBundle == null ? -1 : resultBundle.getInt("resultType");
            VaLog.d(TAG, "processUnlockResolver:{} {}", result, resultType);
            // An allowed code posts 0 and returns before stopping the one-shot service. Every
            // other path, including an IllegalArgumentException from the provider, posts -1 and
            // then stops it. The listener receives the request bundle, not the provider's reply.
            if (VoicePrintConstant.ALLOWED_RESULT_CODES.contains(result)) {
                VoicePrintReport.reportTrustedObjInfo(true);
                postUnlockResult(0, bundle, listener);
                return;
            } else {
                VoicePrintReport.reportTrustedObjInfo(false);
                postUnlockResult(-1, bundle, listener);
            }
        } catch (IllegalArgumentException e) {
            VaLog.error(TAG, "processUnlockResolver Exception!");
            VoicePrintReport.reportTrustedObjInfo(false);
            postUnlockResult(-1, bundle, listener);
        }
        OneShotAliveUtil.stopOneShotService();
    }

    public final void postUnlockResult(int result, Bundle bundle, OnUnlockStateListener listener) {
        // With a null listener nothing happens at all, and lastRequestId is left as it is.
        if (listener != null) {
            lastRequestId = "";
            mainHandler.post(() -> listener.onUnlockResult(result, bundle));
        }
    }

    /**
     * With isKeyPhrase true this frees the previous pair's first ID; otherwise it frees the
     * current second ID. Both cases require a current first ID.
     */
    public final void releaseWakeupData(boolean isKeyPhrase) {
        if (dataIds.first == 0) {
            VaLog.i(TAG, "release wakeup data is invalid!");
            return;
        }
        // A key-phrase release needs an earlier first ID saved by generateDataId in prevDataIds.
        if (isKeyPhrase && prevDataIds.first == 0) {
            VaLog.i(TAG, "release wakeup data is invalid!");
            return;
        }
        //释放采集到的唤醒数据
        int phraseDataId = prevDataIds.first;
        // 释放 检测到的唤醒id
        if (!isKeyPhrase) {
            if (dataIds.second == 0) {
                VaLog.i(TAG, "release kit data is invalid!");
                return;
            }
            // A non-key-phrase release frees the current second ID, which sendAudioData replaces
            // right after. When second is still 0 (the first send after generateDataId), nothing
            // is released.
            phraseDataId = dataIds.second;
        }
        VaLog.debug(TAG, "release data isKeyPhrase {}  dataId {}", isKeyPhrase, phraseDataId);
        JsonArray jsonArray = new JsonArray();
        jsonArray.add(phraseDataId);
        CoAuth.getInstance().setExecutorProp(VoicePrintUtil.buildVoiceVerifyContext(),
                null, VoicePrintUtil.encodeVoiceReleaseTlv(jsonArray),
                new SetPropertyCallback(isKeyPhrase, true));
    }

    @Override
    public void releaseVoicePrintData() {
        // Returns silently unless isVoicePrintDisabledFor(true) is true, CoAuth is connected and
        // both IDs are set.
        if (!VoicePrintUtil.isVoicePrintDisabledFor(true)) {
            return;
        }
        if (!isCoAuthConnected()) {
            return;
        }
        if (!isCoAuthDataValid()) {
            return;
        }
        VaLog.d(TAG, "release voice print data!");
        int phraseDataId = dataIds.first;
        // Clearing the IDs and the wakeup flag before the background release makes later unlock
        // attempts fail until new IDs are generated. Only the first ID is released here.
        dataIds = Pair.create(0, 0);
        voiceWakeupEnabled.set(false);

        JsonArray jsonArray = new JsonArray();
        jsonArray.add(phraseDataId);
        AppExecutors.executePriority2(() -> setExecutorPropAsync(jsonArray), TAG);
        OneShotAliveUtil.stopOneShotService();
    }

    @Override
    public void requestUnlockResolver(String requestId, boolean repeatable,
                                      byte[] token, OnUnlockStateListener listener) {
        // The repeat check applies only when repeatable is true. handleCoAuthResult passes false,
        // so its tokens always go through.
        if (repeatable && TextUtils.equals(lastRequestId, requestId)) {
            VaLog.i(TAG, "repeat requestUnlockResolver");
            return;
        }
        AppExecutors.executePriority2(() -> processUnlockResolver(token, listener), TAG);
    }

    @Override
    public void requestVoicePrintUnlock(String requestId, OnUnlockStateListener listener) {
        // Unlike requestUnlockResolver, this repeat check is unconditional, and a dropped request
        // gets no callback.
        if (TextUtils.equals(lastRequestId, requestId)) {
            VaLog.i(TAG, "repeat requestVoicePrintUnlock");
            return;
        }
        // The data check runs on the caller's thread and fails fast; the unlock conditions are
        // checked later on the background executor.
        if (!isCoAuthDataValid()) {
            VaLog.i(TAG, "unlock data is invalid!");
            voiceWakeupEnabled.set(false);
            postUnlockResult(-1, new Bundle(), listener);
            return;
        }
        AppExecutors.executePriority2(() -> {
            if (!isUnlockAllowed()) {
                VaLog.d(TAG, "voice unlock is not supported!");
                voiceWakeupEnabled.set(false);
                postUnlockResult(-1, new Bundle(), listener);
                return;
            }
            processCoAuth(listener);
        }, TAG);
    }

    /**
     * Uses the default voice context, which carries no package name, and continues in
     * handleCoAuthResult when CoAuth answers.
     */
    private void processCoAuth(OnUnlockStateListener listener) {
        if (!isCoAuthConnected()) {
            VaLog.i(TAG, "co auth connect fail!");
            VoicePrintReport.reportTrustedObjInfo(false);
            postUnlockResult(-1, new Bundle(), listener);
            return;
        }
        long challenge = AppManager.BaseStorage.appSharePrefsKv.getLong("key_voice_challenge", 0L);
        CoAuth.getInstance().coAuth(VoicePrintUtil.buildDefaultVoiceContext(challenge, buildCoAuthExtraInfo()),
                new OnCoAuthAdapterListener() {
                    @Override
                    public void onCoAuthFinish(int errorCode, CoAuthContext context) {
                        handleCoAuthResult(errorCode, context, listener);
                    }
                });
    }

    /**
     * A non-zero error code fails and stops the one-shot service. A missing token fails without
     * stopping it. A present token goes on to requestUnlockResolver.
     */
    public final void handleCoAuthResult(int errorCode, CoAuthContext context, OnUnlockStateListener listener) {
        VaLog.d(TAG, "onCoAuthFinish:{}", errorCode);
        if (errorCode != 0) {
            VoicePrintReport.reportTrustedObjInfo(false);
            postUnlockResult(-1, new Bundle(), listener);
            OneShotAliveUtil.stopOneShotService();
            return;
        }
        Optional byteData = context.getCoAuthToken();
        if (!byteData.isPresent()) {
            VaLog.i(TAG, "onCoAuthFinish:token is null!");
            VoicePrintReport.reportTrustedObjInfo(false);
            postUnlockResult(-1, new Bundle(), listener);
            return;
        }
        requestUnlockResolver("", false, (byte[]) byteData.get(), listener);
    }

    /**
     * Encodes the ID for the current step: first for a key phrase, second otherwise. For example,
     * dataIds (A, B) with isKeyPhrase false encodes B.
     */
    public final byte[] buildPropertyData(String requestId, boolean isKeyPhrase) {
        return
                VoicePrintUtil.encodeVoiceInitTlv(1, isKeyPhrase
                                ? dataIds.first : dataIds.second,
                        false, isKeyPhrase, requestId);
    }

    @Override
    public void sendAudioData(String requestId, boolean isKeyPhrase) {
        if (!isUnlockAllowed()) {
            VaLog.i(TAG, "send audio data fail!");
            return;
        }
        if (dataIds.first == 0) {
            VaLog.i(TAG, "send audio data is invalid!");
            return;
        } else {
            VaLog.debug(TAG, "prev data: {} {}", dataIds.first, dataIds.second);
        }
        // 释放上一次采集的数据
        releaseWakeupData(isKeyPhrase);
        if (!isKeyPhrase) {
            // Each non-key-phrase send draws a fresh random second ID, after the old one has been
            // released above.
            dataIds = Pair.create(dataIds.first, random.nextInt());
        }
        VaLog.debug(TAG, "current data: {} {}", dataIds.first, dataIds.second);
        CoAuth.getInstance().setExecutorProp(VoicePrintUtil.buildVoiceVerifyContext(),
                null, buildPropertyData(requestId, isKeyPhrase),
                new SetPropertyCallback(isKeyPhrase));
    }

    @Override
    public void setVoiceWakeup(boolean switchOn) {
        voiceWakeupEnabled.set(switchOn);
    }

    /**
     * The two flags only label the log line; a non-zero error code is not acted on. The
     * one-argument constructor marks a send rather than a release.
     */
    public class SetPropertyCallback implements CoAuth.ISetPropCallback {
        public boolean isKeyPhrase;
        public boolean isRelease;

        public SetPropertyCallback(boolean isKeyPhrase) {
            this(isKeyPhrase, false);
        }

        public SetPropertyCallback(boolean isKeyPhrase, boolean isRelease) {
            this.isKeyPhrase = isKeyPhrase;
            this.isRelease = isRelease;
        }

        @Override
        public void onGetResult(int errorCode) {
            VaLog.d(TAG, " SetPropertyCallback onGetResult:{} isKeyPhrase:{}: isRelease:{}",
                    errorCode, isKeyPhrase, isRelease);
        }
    }

    /**
     * Mirrors the connection state in coAuthConnected and forwards connect success or failure to
     * the optional listener. A disconnect is not forwarded to the listener.
     */
    public class AuthConnectionCallback implements CoAuth.IConnectServiceCallback {
        public OnAuthConnectListener listener;

        public AuthConnectionCallback(OnAuthConnectListener listener) {
            this.listener = listener;
        }

        @Override
        public void onConnected() {
            VaLog.d(TAG, "on auth connected!");
            VoicePrintUnlockServiceImpl.this.coAuthConnected.set(true);
            if (listener != null) {
                listener.onAuthConnected(true);
            }
        }

        @Override
        public void onConnectFailed() {
            VaLog.d(TAG, "on auth connect failed!");
            VoicePrintUnlockServiceImpl.this.coAuthConnected.set(false);
            if (listener != null) {
                listener.onAuthConnected(false);
            }
        }

        @Override
        public void onDisconnect() {
            VaLog.d(TAG, "on auth disconnect!");
            VoicePrintUnlockServiceImpl.this.coAuthConnected.set(false);
        }
    }
}
