/*
 * Wraps the voice kit's local ASR engine and also serves as the engine's own listener. init stores
 * the caller's listener, returns at once if the engine is already ready, and otherwise initializes
 * the kit frame, takes the VoiceKitSdk and blocks in initAsrSync until onInit or onError counts
 * down the latch or one second passes. The ready flag is set only by those two callbacks and
 * cleared by destroy. Speech, partial-result and record callbacks are passed on to the stored
 * listener, and each is skipped when no listener is set.
 */
package com.huawei.vassistant.phoneservice.impl.aiprovider;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.northinterface.VoiceKitSdk;
import com.huawei.hiassistant.platform.base.northinterface.asr.BaseAsrListener;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.aiprovider.LocalAsr;
import com.huawei.vassistant.commonservice.api.aiprovider.LocalAsrListener;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.sdkframe.PhoneAiProvider;
import com.huawei.vassistant.router.Router;

import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

@Router(target = LocalAsr.class)
public class LocalAsrImpl extends BaseAsrListener implements LocalAsr {

    /**
     * A new latch is made on each initAsrSync call, and the engine callbacks count down whichever
     * latch is current.
     */
    public CountDownLatch initLatch;

    public VoiceKitSdk voiceKit;

    /**
     * Written by the engine callbacks and destroy, and read through isReady.
     */
    public AtomicBoolean ready = new AtomicBoolean(false);

    public LocalAsrListener listener;

    @Override
    public int init(LocalAsrListener listener) {
        // The listener is replaced even when the engine is already ready and no init happens.
        this.listener = listener;
        if (isReady()) {
            return 0;
        }
        PhoneAiProvider sdkProvider = AppManager.SDK;
        sdkProvider.initKitFrame();
        this.voiceKit = sdkProvider.getVoiceKit();
        return initAsrSync();
    }

    @Override
    public void destroy() {
        // Does nothing to the engine when init never set voiceKit, but ready is cleared in every
        // case.
        Optional.ofNullable(this.voiceKit).ifPresent(VoiceKitSdk::releaseAsrEngine);
        ready.set(false);
    }

    // Waits up to one second for the ASR engine to report init or error
    public final int initAsrSync() {
        VaLog.d("LocalAsrImpl", "initAsrSync start");
        initLatch = new CountDownLatch(1);
        if (voiceKit != null) {
            Intent asrIntent = new Intent();
            asrIntent.putExtra("asrMode", 1);
            voiceKit.initAsrEngine(asrIntent, this);
            try {
                // A return of 0 only means the wait ended; a timeout or an onError also returns 0,
                // so callers must check isReady.
                boolean await = initLatch.await(1000, TimeUnit.MILLISECONDS);
                VaLog.d("LocalAsrImpl", "initAsrSync end: {}, ready: {}", await, isReady());
                return 0;
            } catch (InterruptedException e) {
                VaLog.i("LocalAsrImpl", "initAsrSync InterruptedException");
                return -1;
            }
        }
        // -1 when no voice kit was obtained, so initAsrSync was never able to start the engine.
        return -1;
    }

    @Override
    public boolean isReady() {
        return ready.get();
    }

    @Override
    public void startAsrListening(Intent intent) {
        // Calls made before init or with a null intent are ignored silently.
        if (voiceKit != null && intent != null) {
            voiceKit.startAsrListening(intent);
        }

    }

    @Override
    public void cancelAsrListening() {
        Optional.ofNullable(this.voiceKit).ifPresent(VoiceKitSdk::cancelAsrListening);
    }

    @Override
    public void stopAsrListening() {
        Optional.ofNullable(this.voiceKit).ifPresent(VoiceKitSdk::stopAsrListening);
    }

    @Override
    public void writeAsrAudio(byte[] audio) {
        if (voiceKit != null && audio != null) {
            voiceKit.writeAsrAudio(audio);
        }
    }

    @Override
    public void startRecord() {
        Optional.ofNullable(this.listener).ifPresent(LocalAsrListener::startRecord);
    }

    @Override
    public void onInit() {
        // ready is set before the countdown so the thread waiting in initAsrSync sees true as soon
        // as it wakes.
        ready.set(true);
        Optional.ofNullable(initLatch).ifPresent(CountDownLatch::countDown);
    }

    @Override
    public void onError(int code, String errorMsg) {
        VaLog.d("LocalAsrImpl", "errorCode:{} ,errorMsg:{}", code, errorMsg);
        // Counting down on error ends the wait early, leaving ready false.
        ready.set(false);
        Optional.ofNullable(initLatch).ifPresent(CountDownLatch::countDown);
    }

    @Override
    public void onSpeechStart() {
        Optional.ofNullable(this.listener).ifPresent(LocalAsrListener::onSpeechStart);
    }

    @Override
    public void onSpeechEnd() {
        Optional.ofNullable(this.listener).ifPresent(LocalAsrListener::onSpeechEnd);
    }

    @Override
    public void onPartialResult(VoiceKitMessage partialResult) {
        // The partial result is passed on unchanged.
        Optional.ofNullable(this.listener).ifPresent(ls -> ls.onPartialResult(partialResult));
    }

    @Override
    public void stopRecord() {
        Optional.ofNullable(this.listener).ifPresent(LocalAsrListener::stopRecord);
    }
}
