/*
 * Turns streamed text-to-speech audio into batches for an MP3 decoder. synthesizeAsync cancels the
 * current request and posts synthesizeText to a private HandlerThread. synthesizeText starts the
 * decoder, registers a message-bus listener and asks PhoneAiAssistant to speak. The TTS callbacks
 * then buffer incoming bytes one by one in audioQueue and drain them into the decoder in runs of
 * the static BATCHSIZE, ending with a run of -1 bytes. The working flag and utteranceId are
 * written both on the handler thread and in the callbacks.
 */
package com.huawei.vassistant.service.impl.reader.player.synthesis;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.huawei.hiassistant.platform.base.northinterface.tts.BaseTtsListener;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.DeviceUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.aiprovider.AiAssistant;
import com.huawei.vassistant.commonservice.api.reader.listener.DecodeListener;
import com.huawei.vassistant.service.api.PhoneAiAssistant;
import com.huawei.vassistant.service.impl.reader.player.VaEventListenerImpl;
import com.huawei.vassistant.service.impl.reader.player.decoder.Mp3Decoder;

import java.util.Arrays;
import java.util.Optional;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class Synthesis extends BaseTtsListener {
    // Bytes handed to the decoder per batch; recomputed from the audio format's bit and sample rate
    public static int BATCHSIZE = 108;
    /**
     * Filled by the TTS callbacks and cleared by doCancel on the handler thread;
     * LinkedBlockingQueue keeps offer, poll and clear thread-safe.
     */
    public BlockingQueue<Byte> audioQueue = new LinkedBlockingQueue<>();
    public Mp3Decoder mp3Decoder;
    public Intent synthesisIntent;
    public String utteranceId;
    public VaEventListener eventListener;
    /**
     * Volatile, so a write made on the handler thread or in a callback is seen by later isWorking
     * reads on any thread.
     */
    public volatile boolean working = false;
    public HandlerThread handlerThread;
    public Handler handler;

    public Synthesis(DecodeListener decodeListener) {
        this.handlerThread = new HandlerThread("Synthesis");
        this.handlerThread.start();
        // getLooper returns null if the thread is not alive, and then all posted work runs on the
        // main looper instead.
        Looper looper = (Looper) Optional.ofNullable(this.handlerThread.getLooper()).orElse(Looper.getMainLooper());
        this.handler = new Handler(looper);
        // One Intent is reused for every request; these extras stay fixed, while synthesizeText
        // overwrites the per-utterance ones.
        this.synthesisIntent = new Intent();
        this.synthesisIntent.putExtra("synthesisMode", 1);
        this.synthesisIntent.putExtra("ttsMode", 3);
        this.synthesisIntent.putExtra("from", "readerTone");
        this.mp3Decoder = new Mp3Decoder(decodeListener);
    }

    /**
     * Polls without blocking, so if fewer than num bytes are queued the tail of the array stays 0.
     */
    public final byte[] drainAudio(int num) {
        byte[] audioData = new byte[num];
        for (int i = 0; i < num; i++) {
            Byte data = this.audioQueue.poll();
            if (data != null) {
                audioData[i] = data.byteValue();
            }
        }
        return audioData;
    }

    public void cancelSynthesis() {
        VaLog.d("RP_S", "cancel");
        this.working = false;
        this.utteranceId = "";
        // Drops any synthesizeText that was posted but has not run yet.
        this.handler.removeCallbacksAndMessages(null);
        // Front of the queue, so doCancel runs before the synthesizeText that synthesizeAsync
        // posts right after this call.
        this.handler.postAtFrontOfQueue(() -> doCancel());
    }

    public final void clearQueue() {
        VaLog.d("RP_S", "clearQueueSafely");
        if (!this.audioQueue.isEmpty()) {
            try {
                this.audioQueue.clear();
            } catch (UnsupportedOperationException e) {
                VaLog.error("RP_S", "stop UnsupportedOperationException");
            }
        }
    }

    public boolean isWorking() {
        VaLog.verbose("RP_S", "isWorking:{}", Boolean.valueOf(this.working));
        return this.working;
    }

    public final void doCancel() {
        VaLog.d("RP_S", "do cancel");
        VaMessageBus.unregisterListener(VaUnitName.SERVICE, this.eventListener);
        this.mp3Decoder.releaseDecoder();
        VoiceRouter.createService(PhoneAiAssistant.class).cancelSpeak();
        clearQueue();
    }

    public final void releaseResources() {
        VaLog.d("RP_S", "release");
        // doCancel is posted to this same handler and runs after this method returns, because
        // quitSafely still delivers messages already due.
        cancelSynthesis();
        this.mp3Decoder.release();
        VaMessageBus.unregisterListener(VaUnitName.SERVICE, this.eventListener);
        this.handlerThread.quitSafely();
    }

    public final void synthesizeText(int id, String utterId, String text) {
        this.working = true;
        // The decoder is started with the request id before the speech request is sent.
        this.mp3Decoder.start3(id);
        this.utteranceId = utterId;
        VaLog.verbose("RP_S", "synthesis text, id: {}, content: {}, utterId: {}", Integer.valueOf(id), text, this.utteranceId);
        this.synthesisIntent.putExtra("clientId", "NORTH_INTERFACE_TTS_SDK_CLOUD");
        this.synthesisIntent.putExtra("utteranceId", this.utteranceId);
        this.synthesisIntent.putExtra("person", DeviceUtil.isKidModeFrozen() ? 2 : 0);
        // Registered with the utteranceId stored above, before textToSpeak is called.
        registerEventListener();
        AiAssistant phoneAiAssistant = (PhoneAiAssistant) VoiceRouter.createService(PhoneAiAssistant.class);
        phoneAiAssistant.cancelSpeak();
        this.synthesisIntent.removeExtra("toneColor");
        this.synthesisIntent.putExtra("compressRate", 64);
        phoneAiAssistant.textToSpeak(text, this.synthesisIntent);
    }

    public final void registerEventListener() {
        // Each call replaces the field, so only the newest listener can be unregistered through
        // it.
        this.eventListener = new VaEventListenerImpl(this, this.utteranceId);
        VaMessageBus.registerListener(VaUnitName.SERVICE, this.eventListener);
    }

    public void synthesizeAsync(String utterId, int id, String text) {
        cancelSynthesis();
        this.handler.post(() -> synthesizeText(id, utterId, text));
    }

    @Override
    public void onFormatChange(String utteranceId, Bundle audioFormat) {
        super.onFormatChange(utteranceId, audioFormat);
        this.utteranceId = utteranceId;
        if (audioFormat == null) {
            VaLog.error("RP_S", "empty audioFormat");
            return;
        }
        int sampleRate = SecureIntentUtil.safeGetIntWithDefault(audioFormat, "sampleRate", 0);
        int bitRate = SecureIntentUtil.safeGetIntWithDefault(audioFormat, "bitRate", 0);
        VaLog.d("RP_S", "onFormatChange sampleRate:{}, bitRate:{}", Integer.valueOf(sampleRate), Integer.valueOf(bitRate));
        if (!(sampleRate == 0 || bitRate == 0)) {
            // Integer math: bitRate 64000 and sampleRate 16000 give 64000 * 72 / 16000 = 288. The
            // field is static, so every instance uses the new size. A zero in either value keeps
            // the old size and decoder rates.
            BATCHSIZE = (bitRate * 72) / sampleRate;
            this.mp3Decoder.updateRate(sampleRate, bitRate);
        }
    }

    @Override
    public void onTtsDataFinish(String utterId) {
        VaLog.verbose("RP_S", "handleOnTtsDataFinish, linkedBlockingQueue size: {}", Integer.valueOf(this.audioQueue.size()));
        this.utteranceId = "";
        this.working = false;
        VaMessageBus.unregisterListener(VaUnitName.SERVICE, this.eventListener);
        if (this.audioQueue.size() > 0) {
            // With 700 bytes left and BATCHSIZE 288, two full batches go out, then one short batch
            // of 124, then the marker.
            int batchSize = this.audioQueue.size() / BATCHSIZE;
            VaLog.verbose("RP_S", "handleOnTtsDataFinish, batchSize: {}", Integer.valueOf(batchSize));
            for (int i = 0; i < batchSize; i++) {
                byte[] batchArray = drainAudio(BATCHSIZE);
                this.mp3Decoder.queueData(batchArray, batchArray.length);
            }
            if (this.audioQueue.size() > 0) {
                byte[] audioArray = drainAudio(this.audioQueue.size());
                this.mp3Decoder.queueData(audioArray, audioArray.length);
            }
        }
        // The end marker is queued even when no audio was left.
        byte[] endArray = new byte[BATCHSIZE];
        Arrays.fill(endArray, (byte) -1);
        this.mp3Decoder.queueData(endArray, endArray.length);
    }

    @Override
    public void onTtsDataProgress(String utterId, byte[] audioBytes, int count) {
        for (byte data : audioBytes) {
            this.audioQueue.offer(Byte.valueOf(data));
        }
        // Only whole batches go out: 100 leftover bytes plus 500 new ones make 600, which sends 2
        // batches of 288 and keeps 24 for later.
        int batchSize = this.audioQueue.size() / BATCHSIZE;
        for (int i = 0; i < batchSize; i++) {
            byte[] batchArray = drainAudio(BATCHSIZE);
            this.mp3Decoder.queueData(batchArray, batchArray.length);
        }
    }

    @Override
    public void onTtsError(int tag, String errorDescription, String utttranceId) {
        VaLog.i("RP_S", "onTtsError");
        // Only the flag changes; the buffered bytes, the decoder and the listener stay as they
        // are.
        this.working = false;
    }

    public void release() {
        // Teardown runs on the handler thread, after any work already queued there.
        this.handler.post(() -> releaseResources());
    }
}
