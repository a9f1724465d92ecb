/*
 * Collects two audio streams for voice-print unlock and hands each to VoicePrintUnlockService as a
 * Base64 string. Wakeup audio arrives through OneShotUnlockBinderImpl and is buffered, encoded and
 * sent on the wakeup_audio thread. Kit audio comes from the service's onAudioReceived callback and
 * goes the same way on the kit_audio thread, driven by the OneShotProcessorListener callbacks.
 * Work for each stream is posted to its own handler, so that stream's steps run in order. If a
 * flush happens before the auth connection is up, the encoded string is kept until onAuthConnected
 * reports true. The wakeup string is sent with flag true, the kit string with false.
 */
package com.huawei.vassistant.phoneaction.oneshot.binder;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.oneshot.OneShotProcessor;
import com.huawei.vassistant.phoneaction.oneshot.OneShotUnlockInterface;
import com.huawei.vassistant.service.api.voiceprint.VoicePrintUnlockService;
import com.huawei.vassistant.service.api.voiceprint.listener.OnAuthConnectListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Base64;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

public class OneShotUnlockController implements OneShotProcessor.OneShotProcessorListener,
    OnAuthConnectListener {
    private static final String TAG = "OneShotUnlockController";
    /**
     * Raw kit audio, touched only by tasks posted to kitHandler.
     */
    public ByteArrayOutputStream kitAudioStream;
    /**
     * onAuthConnected sets this to the flag it receives. startVoiceUnlock and release
     * set it back to false.
     */
    public AtomicBoolean authConnected = new AtomicBoolean();
    public Handler kitHandler;
    /**
     * Encoded kit audio waiting to be sent; set back to empty once sent, reset or discarded.
     */
    public String kitAudioBase64;
    public HandlerThread kitThread;
    public OneShotProcessor processor;
    public VoicePrintUnlockService voicePrintService = VoiceRouter
        .createService(VoicePrintUnlockService.class);
    public Handler wakeupHandler;
    /**
     * Encoded wakeup audio held until the auth connection is up; set back to empty after sending.
     */
    public String wakeupAudioBase64;
    public ByteArrayOutputStream wakeupAudioStream;
    public HandlerThread wakeupThread;

    /**
     * Streams and threads exist before the processor is registered on the BASE bus, so a processor
     * callback can post to kitHandler at once.
     */
    public OneShotUnlockController() {
        this.wakeupAudioStream = new ByteArrayOutputStream();
        this.kitAudioStream = new ByteArrayOutputStream();
        this.processor = new OneShotProcessor(this);
        initThreads();
        VaMessageBus.registerListener(VaUnitName.BASE, this.processor);
    }

    /**
     * Clears the connected flag before connecting. Audio flushed meanwhile is then kept for
     * onAuthConnected instead of being sent.
     */
    public void startVoiceUnlock() {
        this.authConnected.set(false);
        this.voicePrintService.setVoiceWakeup(true);
        this.voicePrintService.connectService(this);
    }

    /**
     * Unregisters first so no new processor callbacks post work. It then drops every queued task
     * on both handlers, so buffered or pending audio is not sent, and finally stops both threads.
     */
    public void release() {
        VaMessageBus.unregisterListener(VaUnitName.BASE, this.processor);
        this.voicePrintService.setVoiceWakeup(false);
        this.voicePrintService.disconnectService();
        this.authConnected.set(false);
        this.wakeupHandler.removeCallbacksAndMessages(null);
        this.kitHandler.removeCallbacksAndMessages(null);
        this.wakeupThread.quitSafely();
        this.kitThread.quitSafely();
    }

    public final void initThreads() {
        this.wakeupThread = new HandlerThread("wakeup_audio");
        this.wakeupThread.start();
        this.wakeupHandler = new Handler(getSafeLooper(this.wakeupThread));
        this.kitThread = new HandlerThread("kit_audio");
        this.kitThread.start();
        this.kitHandler = new Handler(getSafeLooper(this.kitThread));
    }

    // Falls back to the main looper when the thread has no looper yet
    public final Looper getSafeLooper(HandlerThread handlerThread) {
        return handlerThread.getLooper() == null ? Looper.getMainLooper()
            : handlerThread.getLooper();
    }

    /**
     * Exposes the controller over Binder while keeping only a weak reference to it. Once the
     * controller is collected, every call returns without effect. Each call passes the controller
     * to its own handler method.
     */
    public static class OneShotUnlockBinderImpl extends OneShotUnlockInterface.Stub {
        private WeakReference<OneShotUnlockController> ref;

        public OneShotUnlockBinderImpl(OneShotUnlockController oneShotUnlockController) {
            this.ref = new WeakReference<>(oneShotUnlockController);
        }

        @Override // com.huawei.vassistant.phoneaction.oneshot.OneShotUnlockInterface
        public void startWakeupRecord() {
            Optional.ofNullable(this.ref.get())
                .ifPresent((oneShotUnlockController) -> oneShotUnlockController
                    .handleStartWakeupRecord(oneShotUnlockController));
        }

        @Override // com.huawei.vassistant.phoneaction.oneshot.OneShotUnlockInterface
        public void stopWakeupRecord() {
            Optional.ofNullable(this.ref.get())
                .ifPresent((oneShotUnlockController) -> oneShotUnlockController
                    .handleStopWakeupRecord(oneShotUnlockController));
        }

        @Override // com.huawei.vassistant.phoneaction.oneshot.OneShotUnlockInterface
        public void writeWakeupAudio(byte[] audio) {
            Optional.ofNullable(this.ref.get())
                .ifPresent((oneShotUnlockController) -> oneShotUnlockController
                    .handleWriteWakeupAudio(audio, oneShotUnlockController));
        }
    }

    @Override // com.huawei.vassistant.service.api.voiceprint.listener.OnAuthConnectListener
    public void onAudioReceived(byte[] audio) {
        // Null and empty chunks are dropped; other chunks are appended to the kit buffer on
        // kitHandler in arrival order.
        if (audio != null && audio.length != 0) {
            this.kitHandler.post(() -> OneShotUnlockController.this.appendKitAudio(audio));
        }
    }

    public final void appendKitAudio(byte[] audio) {
        try {
            this.kitAudioStream.write(audio);
        } catch (IOException unused) {
            VaLog.error(TAG, "audio write exception!");
        }
    }

    @Override // com.huawei.vassistant.service.api.voiceprint.listener.OnAuthConnectListener
    public void onAuthConnected(boolean isConnected) {
        VaLog.d(TAG, "onAuthConnected:{}", isConnected);
        // The state is stored first so that later flushes see it. On a true connection, any string
        // a flush kept while disconnected is sent on its own stream's thread, after tasks already
        // queued there.
        this.authConnected.set(isConnected);
        if (!isConnected) {
            return;
        }
        this.wakeupHandler.post(() -> OneShotUnlockController.this.sendPendingWakeupAudio());
        this.kitHandler.post(() -> OneShotUnlockController.this.sendPendingKitAudio());
    }

    public final void sendPendingWakeupAudio() {
        // Empty means nothing is pending: a flush already sent it, or nothing was recorded.
        if (TextUtils.isEmpty(this.wakeupAudioBase64)) {
            VaLog.warn(TAG, "connect -> wakeup audio also sent out!");
            return;
        }
        this.voicePrintService.sendAudioData(this.wakeupAudioBase64, true);
        this.wakeupAudioBase64 = "";
    }

    public final void sendPendingKitAudio() {
        if (TextUtils.isEmpty(this.kitAudioBase64)) {
            VaLog.warn(TAG, "connect -> kit audio also sent out!");
            return;
        }
        this.voicePrintService.sendAudioData(this.kitAudioBase64, false);
        this.kitAudioBase64 = "";
    }

    @Override // com.huawei.vassistant.phoneaction.oneshot.OneShotProcessor.OneShotProcessorListener
    public void onRecognizeCancel() {
        VaLog.d(TAG, "onRecognizeCancel");
    }

    @Override // com.huawei.vassistant.phoneaction.oneshot.OneShotProcessor.OneShotProcessorListener
    public void onSpeechEnd() {
        // At speech end the kit buffer is encoded and sent, or kept if not yet connected; see
        // flushKitAudio.
        this.kitHandler.post(() -> OneShotUnlockController.this.flushKitAudio());
    }

    @Override // com.huawei.vassistant.phoneaction.oneshot.OneShotProcessor.OneShotProcessorListener
    public void onStartAudio() {
        VaLog.d(TAG, "onStartAudio");
        // A new recording starts with an empty kit buffer and no pending kit string.
        this.kitHandler.post(() -> OneShotUnlockController.this.resetKitAudio());
    }

    public final void resetKitAudio() {
        this.kitAudioBase64 = "";
        this.kitAudioStream.reset();
    }

    @Override // com.huawei.vassistant.phoneaction.oneshot.OneShotProcessor.OneShotProcessorListener
    public void onStopAudio() {
        // Stopping audio throws away both the buffered and the pending kit audio without sending.
        this.kitHandler.post(() -> OneShotUnlockController.this.discardKitAudio());
    }

    public final void discardKitAudio() {
        this.kitAudioStream.reset();
        this.kitAudioBase64 = "";
    }

    /**
     * Posts the reset to the wakeup thread so it runs after earlier appends and flushes. If
     * posting fails, for example after release quit the thread, the reset runs on the calling
     * thread.
     */
    public final void handleStartWakeupRecord(OneShotUnlockController oneShotUnlockController) {
        VaLog.d(TAG, "handleStartWakeupRecord");
        if (!oneShotUnlockController.wakeupHandler.post(
            () -> OneShotUnlockController.this.resetWakeupOnStart(oneShotUnlockController))) {
            resetWakeupState(oneShotUnlockController);
        }
    }

    public final void resetWakeupOnStart(OneShotUnlockController oneShotUnlockController) {
        resetWakeupState(oneShotUnlockController);
    }

    /**
     * Empties the wakeup buffer and pending string, then asks the service to generate a new data
     * id.
     */
    public final void resetWakeupState(OneShotUnlockController oneShotUnlockController) {
        oneShotUnlockController.wakeupAudioStream.reset();
        oneShotUnlockController.wakeupAudioBase64 = "";
        this.voicePrintService.generateDataId();
    }

    public final void handleStopWakeupRecord(OneShotUnlockController oneShotUnlockController) {
        oneShotUnlockController.wakeupHandler
            .post(() -> OneShotUnlockController.this.flushWakeupAudio(oneShotUnlockController));
    }

    /**
     * Encodes everything appended since the last reset and empties the buffer; for example, 3
     * bytes become a 4-character string. The string is sent with flag true only when auth is
     * connected. Otherwise it stays pending for onAuthConnected, and the next flush or reset
     * overwrites it.
     */
    public final void flushWakeupAudio(OneShotUnlockController oneShotUnlockController) {
        oneShotUnlockController.wakeupAudioBase64 = Base64.getEncoder()
            .encodeToString(oneShotUnlockController.wakeupAudioStream.toByteArray());
        oneShotUnlockController.wakeupAudioStream.reset();
        if (TextUtils.isEmpty(oneShotUnlockController.wakeupAudioBase64)) {
            VaLog.i(TAG, "wakeup audio is empty!");
            oneShotUnlockController.wakeupAudioBase64 = "";
        }
        VaLog.d(TAG, "wakeup string length:{}",
            oneShotUnlockController.wakeupAudioBase64.length());
        if (oneShotUnlockController.authConnected.get()) {
            this.voicePrintService
                .sendAudioData(oneShotUnlockController.wakeupAudioBase64, true);
            oneShotUnlockController.wakeupAudioBase64 = "";
            return;
        }
        VaLog.d(TAG, "co auth is not connected!");
    }

    public final void handleWriteWakeupAudio(byte[] audio, OneShotUnlockController oneShotUnlockController) {
        // Null or empty chunks are ignored; others are appended on the wakeup thread in arrival
        // order.
        if (audio != null && audio.length != 0) {
            oneShotUnlockController.wakeupHandler
                .post(() -> appendWakeupAudio(oneShotUnlockController, audio));
        }
    }

    public static void appendWakeupAudio(OneShotUnlockController oneShotUnlockController, byte[] audio) {
        try {
            oneShotUnlockController.wakeupAudioStream.write(audio);
        } catch (IOException unused) {
            VaLog.error(TAG, "wakeup write exception!");
        }
    }

    /**
     * Same steps as flushWakeupAudio, applied to the kit buffer and sent with flag false.
     */
    public final void flushKitAudio() {
        this.kitAudioBase64 = Base64.getEncoder().encodeToString(this.kitAudioStream.toByteArray());
        this.kitAudioStream.reset();
        if (TextUtils.isEmpty(this.kitAudioBase64)) {
            VaLog.i(TAG, "kit audio is empty!");
            this.kitAudioBase64 = "";
        }
        VaLog.d(TAG, "audio string length:{}", this.kitAudioBase64.length());
        if (this.authConnected.get()) {
            this.voicePrintService.sendAudioData(this.kitAudioBase64, false);
            this.kitAudioBase64 = "";
            return;
        }
        VaLog.d(TAG, "co auth is not connected!");
    }
}
