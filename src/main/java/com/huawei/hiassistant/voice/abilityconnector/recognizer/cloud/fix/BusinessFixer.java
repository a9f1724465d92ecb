package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.fix;

import android.os.Bundle;

import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.flow.BusinessFlowState;
import com.huawei.hiassistant.platform.base.module.RecognizeAbilityMessageInterface;
import com.huawei.hiassistant.platform.base.msg.AssistantStateMsg;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.StreamRequestBody2;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.recognizer.HiVoiceClientInterface;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * What one recognition sent: a text request, or (V5) the audio-format and recognize-context
 * requests with the recorded audio stream. An error of the turn is fixed by sending it once more
 * while the flow still waits for the answer (acquiring, processing or understanding). With the
 * network down the fixer waits up to FIX_WAIT_MILLIS for it to come back; a partial result of the
 * turn in the meantime shows the cloud answers, which also absorbs the error. Audio of a non-V5
 * request is resent by the client's own retry, not here.
 */
public class BusinessFixer implements FixNetworkChangeListener {
    private static final String TAG = "BusinessFixer";

    private static final long FIX_WAIT_MILLIS = 3000L;

    private static ScheduledExecutorService scheduler;

    private final Session session;

    private final String type;

    private final Bundle request;

    private final Bundle recognizeRequest;

    private volatile boolean isActive = true;

    private boolean isFixed;

    private String lastAsrText = "";

    private StreamRequestBody2 audioData;

    private HiVoiceClientInterface hiVoiceClient;

    private RecognizeAbilityMessageInterface.CallBack callBack;

    private CompletableFuture<Boolean> pendingFix;

    private ScheduledFuture<?> waitTimer;

    private BusinessFlowState fixState;

    public BusinessFixer(Session session, String type, Bundle request) {
        this(session, type, request, null, false);
    }

    public BusinessFixer(Session session, String type, Bundle request, boolean isNeedOpus) {
        this(session, type, request, null, isNeedOpus);
    }

    public BusinessFixer(Session session, String type, Bundle request, Bundle recognizeRequest, boolean isNeedOpus) {
        this.session = session;
        this.type = type;
        this.request = request;
        this.recognizeRequest = recognizeRequest;
    }

    public static synchronized void initResources() {
        if (scheduler == null) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }
    }

    public static synchronized void releaseResources() {
        if (scheduler != null) {
            scheduler.shutdownNow();
            scheduler = null;
        }
    }

    public void setHiVoiceClient(HiVoiceClientInterface hiVoiceClient) {
        this.hiVoiceClient = hiVoiceClient;
    }

    public void setCallBack(RecognizeAbilityMessageInterface.CallBack callBack) {
        this.callBack = callBack;
    }

    public synchronized void setAudioRecognizeData(String key, StreamRequestBody2 body) {
        KitLog.debug(TAG, "setAudioRecognizeData {}", key);
        audioData = body;
    }

    /**
     * true when the partial text replays what was shown before the fix (a prefix of it).
     */
    public synchronized boolean checkPartialResult(String text) {
        String current = text == null ? "" : text;
        boolean isReplay = isFixed && lastAsrText.startsWith(current);
        if (!isReplay) {
            lastAsrText = current;
        }
        return isReplay;
    }

    /**
     * Completes with true when the request went out again (or the turn answered meanwhile).
     */
    public synchronized CompletableFuture<Boolean> fixError(ErrorInfo info, BusinessFlowState state) {
        CompletableFuture<Boolean> result = new CompletableFuture<>();
        boolean isWaiting = state == BusinessFlowState.DATA_ACQUISITION || state == BusinessFlowState.DATA_PROCESS
            || state == BusinessFlowState.INTENTION_UNDERSTAND;
        boolean isResendable = "text".equals(type) || (recognizeRequest != null && audioData != null);
        KitLog.info(TAG, "fixError " + info.getErrorCode() + " state " + state + " active " + isActive);
        if (!isActive || isFixed || hiVoiceClient == null || !isWaiting || !isResendable) {
            result.complete(false);
            return result;
        }
        isFixed = true;
        fixState = state;
        if (NetworkUtil.isNetworkAvailable(IAssistantConfig.getInstance().getAppContext())) {
            result.complete(resend());
            return result;
        }
        ScheduledExecutorService timerService = scheduler;
        if (timerService == null) {
            result.complete(false);
            return result;
        }
        pendingFix = result;
        BusinessFixManager.getInstance().registerNetworkListener(session.getMessageId(), this);
        waitTimer = timerService.schedule(() -> finishPending(false), FIX_WAIT_MILLIS, TimeUnit.MILLISECONDS);
        return result;
    }

    @Override
    public synchronized void onDefaultNetWorkChange() {
        if (pendingFix != null && NetworkUtil.isNetworkAvailable(IAssistantConfig.getInstance().getAppContext())) {
            finishPending(resend());
        }
    }

    @Override
    public void shutdown() {
        finishPending(false);
    }

    /**
     * A result of the turn arrived: a fix waiting for the network is no longer needed.
     */
    public void cleanTimer() {
        finishPending(true);
    }

    public void deactivate() {
        isActive = false;
        finishPending(false);
    }

    public void release() {
        deactivate();
        synchronized (this) {
            audioData = null;
        }
    }

    private synchronized void finishPending(boolean isFixSuccess) {
        if (pendingFix == null) {
            return;
        }
        if (waitTimer != null) {
            waitTimer.cancel(false);
            waitTimer = null;
        }
        BusinessFixManager.getInstance().unregisterNetworkListener(session.getMessageId());
        pendingFix.complete(isFixSuccess);
        pendingFix = null;
    }

    private boolean resend() {
        KitLog.info(TAG, "resend " + type + " " + Session.getSecSessionInfo(session));
        if ("text".equals(type)) {
            hiVoiceClient.updateEvent(true, request, session, true, false);
            return true;
        }
        hiVoiceClient.sendWssAudioEvent(request, audioData,
            new AssistantStateMsg(new CountDownLatch(0), new AtomicReference<>(fixState)));
        hiVoiceClient.sendWssRecognizeEvent(recognizeRequest, session);
        return true;
    }
}
