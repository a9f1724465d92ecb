/*
 * Reads a list of text items aloud by sending each item to a Synthesis engine and streaming the
 * PCM it returns into an Android AudioTrack. Decoder callbacks collect chunks per item id into
 * pcmQueue, mirror the chunks of the item now playing into partialPcmQueue, and cache finished
 * items in pcmQueueArray; onEnd then starts synthesis of the next uncached item. All writing
 * happens in playFromPosition, reached only through posts to handler. Each batch ends in
 * ReaderPlayerListenerInner.onPlayComplete, which posts the next batch, advances playingIndex or
 * sets isWriteAppending so the next decoder callback resumes writing. Public controls set isBreak,
 * isPaused and the indices that the write loop checks between chunks.
 */
package com.huawei.vassistant.service.impl.reader.player;

import android.media.AudioTrack;
import android.media.MediaFormat;
import android.media.PlaybackParams;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.northinterface.tts.BaseTtsListener;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.reader.AudioTrackPlayerInterface;
import com.huawei.vassistant.commonservice.api.reader.listener.DecodeListener;
import com.huawei.vassistant.commonservice.api.reader.listener.ReaderPlayerListener;
import com.huawei.vassistant.commonservice.api.reader.pseudo.PseudoAudioTrack;
import com.huawei.vassistant.commonservice.api.reader.util.ReaderPlayerUtils;
import com.huawei.vassistant.service.impl.reader.player.synthesis.Synthesis;

import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.PatternSyntaxException;

/**
 * 基于AudioTrack的朗读播放器
 */
public class AudioTrackPlayer extends BaseTtsListener implements AudioTrackPlayerInterface {
    private static final String TAG = "RP_ATP";
    /**
     * Ceiling for retryCount in shouldRetry; the check uses <= and the count grows only after it
     * passes, so up to 21 retries can follow one another until pause, start, seek or release sets
     * the count back to 0.
     */
    private static final int CREATE_RETRY_THRESHOLD = 20;
    /**
     * Together with BUFFER_SIZE_PER_SECOND this scales a byte count in getDuration as bytes * 100
     * / 3072, so 30720 bytes of PCM give 1000.
     */
    private static final int DURATION_PER_SECOND = 100;
    private static final int BUFFER_SIZE_PER_SECOND = 3072;
    /**
     * Set in the constructor to a ReaderPlayerListenerInner wrapping the caller's listener, so
     * events raised here pass through its playback logic before reaching the caller.
     */
    public ReaderPlayerListener listener;
    /**
     * Texts to speak; an index into this array is the batch id used by synthesis callbacks,
     * pcmQueueArray keys and listener events.
     */
    public String[] dataToSpeakArray = new String[0];
    /**
     * Falls back to a PseudoAudioTrack when creation fails, and is replaced in onFormatChange when
     * the decoded channel count differs.
     */
    public AudioTrack audioTrack;
    /**
     * Every write to audioTrack is posted to this handler, so batches are written one after
     * another on a single looper thread.
     */
    public Handler handler;

    // 当前写入播放的音频索引, 播放结束后重置，seekTo过后更新该值
    public int playingIndex = 0;

    // 当前合成位置索引, 解码结束时更新, seekTo时更新, 停止后重置
    public int position = 0;

    /**
     * Volatile because pause, stop and seekTo set it on the caller's thread while playFromPosition
     * reads it between chunks on the handler thread to stop writing.
     */
    public volatile boolean isBreak = false;

    // 注册到消息总线的服务监听器
    public VaEventListener serviceListener = null;

    public HandlerThread writeThread = new HandlerThread("AudioTrack-write");
    public Synthesis synthesis;

    // 用于暂时存储当前合成的音频， onStart回调后不为null
    public BlockingQueue<byte[]> pcmQueue = null;

    // 用于暂时存储当前播放索引正在合成的音频
    public BlockingQueue<byte[]> partialPcmQueue = new LinkedBlockingQueue<>();

    // 用于存储所有合成的音频，key为id, value为byte数组队列
    public SparseArray<BlockingQueue<byte[]>> pcmQueueArray = new SparseArray<>();

    // 播放队列，用于记录当前要播放的音频
    public BlockingDeque<byte[]> playingQueue = new LinkedBlockingDeque<>();

    // 标记是否因没有可播放的数据而等待合成数据写入AudioTrack
    public boolean isWriteAppending = false;

    // 标记下一次onPartialResult是否为本次合成的第一段数据
    public boolean isFirstPartial;

    // 记录本次合成放入partialPcmQueue的当前播放索引数据块数
    public int playingPartialCount;

    // 记录暂停状态
    public boolean isPaused = false;

    // 播放队列中是否还有上次未播放完的数据
    public boolean playingQueueBusy = false;

    // 重试次数
    public int retryCount = 0;

    /**
     * Only used to build the first track; onFormatChange takes the rate from the decoded format
     * and does not update this field.
     */
    public int sampleRate = 16000;

    /**
     * AudioTrackPlayer
     *
     * @param listener ReaderPlayerListener
     */
    public AudioTrackPlayer(ReaderPlayerListener listener) {
        // With a null listener the constructor returns at once, so no thread is started and
        // handler, audioTrack, listener and synthesis stay null.
        if (listener == null) {
            return;
        }

        // 维护线程
        VaLog.d(TAG, "AudioTrackPlayerNew constructor");
        // The thread must be started before its looper is read; if getLooper yields null the
        // handler uses the main looper instead.
        writeThread.start();
        handler = new Handler(Optional.ofNullable(writeThread.getLooper())
            .orElse(Looper.getMainLooper()));
        this.listener = new ReaderPlayerListenerInner(listener);

        // 初始化AudioTrack
        MediaFormat mediaFormat = new MediaFormat();
        mediaFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, sampleRate);
        audioTrack = ReaderPlayerUtils.createAudioTrack(mediaFormat)
            .orElse(new PseudoAudioTrack());
        synthesis = new Synthesis(new DecoderListenerInner());
        VaLog.d(TAG, "audioTrack: {}", audioTrack.getClass());
    }

    /**
     * Each synthesis request gets its own session code; a new VaEventListenerImpl for it is
     * subscribed to the SERVICE unit and replaces the stored reference, which release later
     * unsubscribes.
     */
    public final void registerSession(String code) {
        serviceListener  = new VaEventListenerImpl(this, code);
        VaMessageBus.subscribe(VaUnitName.SERVICE, serviceListener);
    }

    /**
     * Receives synthesis output per item id: all chunks go to pcmQueue, and chunks of the item
     * being played also go to partialPcmQueue so playback can begin before that item has finished
     * decoding.
     */
    public class DecoderListenerInner implements DecodeListener {
        @Override
        public void onStart() {
            VaLog.verbose(TAG, "DecoderListenerInner onStart");
            // A fresh queue per synthesis, because onEnd stores this same queue object in
            // pcmQueueArray as the cached item.
            pcmQueue = new LinkedBlockingQueue<>();
            isFirstPartial = true;
            playingPartialCount = 0;
        }

        @Override
        public void onPartialResult(int id, byte[] audioBytes) {
            try {
                pcmQueue.offer(audioBytes);
                // Only chunks of the item now playing are mirrored and counted; onEnd compares
                // this count with pcmQueue.size() to learn whether the whole item went through the
                // partial queue.
                if (id == playingIndex) {
                    partialPcmQueue.offer(audioBytes);
                    playingPartialCount++;
                }
                // When the write loop ran dry waiting for this item, the flag is cleared here so
                // later chunks do not post again; the first chunk of a synthesis posts with
                // isFirstPartialData true so onPlayStart can fire.
                if (isWriteAppendingAt(id)) {
                    VaLog.verbose(TAG, "onPartialResult::isWrite2AudioTrackAppending true, "
                        + "call write2AudioTrack");
                    isWriteAppending = false;
                    if (isFirstPartial) {
                        handler.post(() -> postWriteFirstPartial(id));
                    } else {
                        handler.post(() -> postWritePartial(id));
                    }
                }
            } catch (ClassCastException | IllegalArgumentException e) {
                VaLog.error(TAG, "pcmQueue.offer exception: {}", e.getClass());
                // Returning here skips clearing isFirstPartial, so the next chunk still counts as
                // the first one.
                return;
            }
            isFirstPartial = false;
        }

        public final void postWriteFirstPartial(int id) {
            VaLog.d(TAG, "post from onPartialResult when isFirstPartial true");
            playFromPosition(id, true);
        }

        public final void postWritePartial(int id) {
            VaLog.verbose(TAG, "post from onPartialResult when isFirstPartial false");
            playFromPosition(id, false);
        }

        @Override
        public void onEnd(int id) {
            VaLog.verbose(TAG, "decode finish, batchId:{}, content:{}, playingIndex:{}",
                id, getDataToSpeakAt(id), playingIndex);
            // From here on isDecodeFinished(id) is true, and replays and getDuration read this
            // cached queue.
            pcmQueueArray.append(id, pcmQueue);
            boolean isAllStreamed = playingPartialCount == pcmQueue.size();
            // Moves position to the next item, wrapping after the last: with three items, id 1
            // gives position 2 and id 2 gives position 0.
            if (id < dataToSpeakArray.length - 1) {
                position = id + 1;
            } else if (isLastItem(id)) {
                position = 0;
            } else {
                VaLog.i(TAG, "invalid batchId: {}", id);
            }

            // Synthesis runs one item at a time: a stalled write on an uncached playingIndex gets
            // that item first, otherwise the next uncached position is prefetched; once every item
            // is cached the chain stops.
            if (isWriteAppending && pcmQueueArray.indexOfKey(playingIndex) < 0) {
                VaLog.d(TAG, "start syn in onEnd, isWrite2AudioTrackAppending true and no pcm now.");
                synthesizeAt(playingIndex);
            } else if (pcmQueueArray.indexOfKey(position) < 0) {
                VaLog.verbose(TAG, "start syn in onEnd, batchId:{}, content:{}", position,
                    getDataToSpeakAt(position));
                synthesizeAt(position);
            } else {
                VaLog.d(TAG, "no need start synthesis");
            }

            if (isWriteAppendingAt(id)) {
                VaLog.verbose(TAG, "onEnd::isWrite2AudioTrackAppending true, call write2AudioTrack");
                // The stalled write for this item resumes on the handler thread, carrying
                // isAllStreamed as it was when decoding ended.
                handler.post(() -> postWriteEnd(id, isAllStreamed));
            }
        }

        public final void postWriteEnd(int id, boolean isAllStreamed) {
            VaLog.d(TAG, "post from onEnd");
            // Every chunk of this item already went through partialPcmQueue and was written, so the
            // cached copy is not played again.
            if (isAllStreamed && partialPcmQueue.isEmpty() && playingQueue.isEmpty()) {
                isWriteAppending = false;
                listener.onPlayComplete(id, isLastItem(id));
                return;
            }
            // Otherwise what is left is drained: remaining partial chunks if any, else the whole
            // cached queue of id.
            playFromPosition(id, false);
        }

        @Override
        public void onFormatChange(@NonNull final MediaFormat format) {
            // Defaults of 16000 Hz and one channel apply when the format lacks either key.
            int rate = 16000;
            if (format.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                rate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            }

            int channelCount = 1;
            if (format.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            }

            // A different channel count needs a new track, so the old one is released first; a
            // different rate on the same channel count only updates the existing track, e.g. a
            // 24000 Hz mono format on a 16000 Hz mono track.
            if (audioTrack == null || audioTrack.getChannelCount() != channelCount) {
                VaLog.d(TAG, "re-create atp, channelCount:{}, rate:{}", channelCount, rate);
                if (audioTrack != null) {
                    audioTrack.release();
                }
                audioTrack = ReaderPlayerUtils.createAudioTrack(format)
                    .orElseGet(PseudoAudioTrack::new);
            } else if (audioTrack != null && rate != audioTrack.getPlaybackRate()) {
                VaLog.d(TAG, "refresh atp, rate:{}", rate);
                ReaderPlayerUtils.updateFormat(audioTrack, rate);
            }
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            VaLog.error(TAG, "DecoderListenerInner onError, errorCode: {}, errorMsg: {}", errorCode, errorMsg);
            // Errors are passed on and playback stopped only when position equals playingIndex;
            // any other failure is only logged.
            if (position == playingIndex) {
                listener.onError(errorCode);
                stopAudioTrackAndSynthesis();
            }
        }
    }


    /**
     * Wraps the caller's listener: most events are forwarded unchanged, while onPlayComplete,
     * onResume and onSeekTo also schedule the next writes on the handler.
     */
    public class ReaderPlayerListenerInner implements ReaderPlayerListener {
        public ReaderPlayerListener downstreamListener;

        public ReaderPlayerListenerInner(ReaderPlayerListener downstreamListener) {
            this.downstreamListener = downstreamListener;
        }

        @Override
        public void onPrepared() {
            downstreamListener.onPrepared();
        }

        @Override
        public void onPlayStart(int batchId) {
            VaLog.d(TAG, "onPlayStart::batchId: {}", batchId);
            downstreamListener.onPlayStart(batchId);
        }

        /**
         * Called after every write batch, not only when an item ends. With isBreak set nothing new
         * is scheduled. Chunks that arrived during the batch are written next; a fully decoded
         * item is reported to the caller and playback moves to the next id, except after the last;
         * an item still decoding sets isWriteAppending so decoder callbacks post the next write.
         */
        @Override
        public void onPlayComplete(int batchId, boolean isSpeak) {
            VaLog.verbose(TAG, "onPlayComplete, isBreak:{}, playingId:{}", isBreak, batchId);
            if (isBreak) {
                resetIndexIfComplete(batchId);
                return;
            }

            if (!partialPcmQueue.isEmpty()) {
                handler.post(() -> onPartialQueueNotEmptyPlay());
            } else {
                if (isDecodeFinished(batchId)) {
                    // Queued handler tasks are dropped before advancing, so the task posted below
                    // is the next one to run.
                    handler.removeCallbacksAndMessages(null);
                    downstreamListener.onPlayComplete(batchId, isSpeak);
                    if (batchId < dataToSpeakArray.length - 1) {
                        playingIndex = batchId + 1;
                        handler.post(() -> onPartialQueueEmptyPlay());
                    }
                } else {
                    isWriteAppending = true;
                }
            }
            // After the last item has fully played, playingIndex goes back to 0 so the next start
            // begins with the first item.
            resetIndexIfComplete(batchId);
        }

        public final void onPartialQueueNotEmptyPlay() {
            VaLog.verbose(TAG, "post from onPlayComplete when partial pcm queue is not empty");
            playFromPosition(playingIndex, false);
        }

        public final void onPartialQueueEmptyPlay() {
            VaLog.verbose(TAG, "post from onPlayComplete when partial pcm queue is empty");
            startPlayingAt(playingIndex);
        }

        @Override
        public void onPause() {
            downstreamListener.onPause();
        }

        @Override
        public void onResume() {
            downstreamListener.onResume();
            // Writing restarts from playingIndex; bytes that requeueUnwritten kept in playingQueue
            // during the pause are written first.
            handler.post(() -> postResumePlay());
        }

        public final void postResumePlay() {
            VaLog.d(TAG, "post from onResume");
            startPlayingAt(playingIndex);
        }

        @Override
        public void onSeekTo(int pos) {
            downstreamListener.onSeekTo(pos);

            // isBreak is cleared at once only for an uncached target; for a cached one it stays
            // set until the posted startPlayingAt clears it in playFromPosition.
            if (pcmQueueArray.indexOfKey(pos) < 0) {
                isBreak = false;
            }

            // pauseAndUpdatePos left the track paused and flushed, so it is started again before
            // new data is written.
            playAudioTrack();

            handler.post(() -> postSeekPlay(pos));
        }

        public final void postSeekPlay(int pos) {
            VaLog.d(TAG, "post from onSeekTo");
            startPlayingAt(pos);
        }

        @Override
        public void onSpeedChange(float speed) {
            downstreamListener.onSpeedChange(speed);
        }

        @Override
        public void onError(int what) {
            downstreamListener.onError(what);
        }

        @Override
        public void onStop() {
            downstreamListener.onStop();
        }

        @Override
        public void onDuration(int batchId, int duration) {
            downstreamListener.onDuration(batchId, duration);
        }
    }


    /**
     * Out-of-range ids are logged and yield an empty string instead of throwing, so synthesizeAt
     * never indexes past the array.
     */
    public final String getDataToSpeakAt(int id) {
        if (id < 0 || id >= dataToSpeakArray.length) {
            VaLog.error(TAG, "invalid id: {}, dataToSpeakArray length: {}", id, dataToSpeakArray.length);
            return "";
        }
        return dataToSpeakArray[id];
    }

    /**
     * An item counts as decoded once onEnd has cached its queue; reset clears the cache and makes
     * this false again.
     */
    public final boolean isDecodeFinished(int id) {
        boolean isDecodeFinish = pcmQueueArray.indexOfKey(id) >= 0;
        VaLog.verbose(TAG, "isDecodeFinish: {}", isDecodeFinish);
        return isDecodeFinish;
    }

    public final boolean isLastItem(int id) {
        boolean isLast = id == dataToSpeakArray.length - 1;
        VaLog.verbose(TAG, "isLastItem: {}", isLast);
        return isLast;
    }

    /**
     * Used by seekTo: cancels synthesis, sets isBreak so a running write loop stops, clears
     * isPaused so requeueUnwritten keeps no tail, drops queued and partial audio, points both
     * indices at pos and flushes the paused track. Cached items stay, so seeking to a decoded item
     * needs no new synthesis.
     */
    public final void pauseAndUpdatePos(int pos) {
        VaLog.verbose(TAG, "pauseAndUpdatePos: {}, content:{}", pos, getDataToSpeakAt(pos));
        synthesis.cancelSynthesis();
        isBreak = true;
        isPaused = false;
        playingQueue.clear();
        partialPcmQueue.clear();

        playingIndex = pos;
        position = pos;
        retryCount = 0;
        pauseAudioTrack();
        audioTrack.flush();
    }

    public final void playAudioTrack() {
        try {
            audioTrack.play();
        } catch (IllegalStateException e) {
            VaLog.error(TAG, "audioTrack.play exception::IllegalStateException");
        }
    }

    public final void pauseAudioTrack() {
        try {
            audioTrack.pause();
        } catch (IllegalStateException e) {
            VaLog.error(TAG, "seekTo IllegalStateException");
        }
    }


    /**
     * Out-of-range or not yet decoded ids report -1; otherwise the cached bytes are summed and
     * scaled, e.g. chunks of 3072 and 1536 bytes give 4608 * 100 / 3072 = 150.
     */
    @Override
    public void getDuration(int batchId) {
        VaLog.verbose(TAG, "getDuration, index:{}", batchId);
        if (batchId >= dataToSpeakArray.length) {
            listener.onDuration(batchId, -1);
            return;
        }

        BlockingQueue<byte[]> pcmOfTextQueue = pcmQueueArray.get(batchId);
        if (pcmOfTextQueue == null) {
            listener.onDuration(batchId, -1);
            return;
        }

        int pcmOfTextQueueSize = 0;
        for (byte[] e : pcmOfTextQueue) {
            pcmOfTextQueueSize = pcmOfTextQueueSize + e.length;
        }

        int duration = pcmOfTextQueueSize * DURATION_PER_SECOND / BUFFER_SIZE_PER_SECOND;
        listener.onDuration(batchId, duration);
    }

    @Override
    public void onTtsError(int errorCode, String errorMsg, String sid) {
        VaLog.i(TAG, "handle tts onError, playingIndex: {}, position: {}, isWrite2AudioTrackAppending: {}",
            playingIndex, position, isWriteAppending);
        synthesis.cancelSynthesis();

        if (isWriteAppending && playingIndex == position) {
            listener.onError(-1000);
        }

        if (shouldRetry(errorMsg)) {
            VaLog.d(TAG, "retry after tts error...");
            retryCount++;
            synthesizeAt(position);
        }
    }

    public final boolean shouldRetry(String errorMsg) {
        VaLog.d(TAG, "errorMsg: {}, retryCount: {}", errorMsg, retryCount);
        return NetworkUtil.isNetworkAvailable(AppConfig.getAppContext()) && retryCount <= CREATE_RETRY_THRESHOLD
            && isRetryableError(errorMsg);
    }

    /**
     * Only the text before the first colon is checked: "10002:timeout" splits into two parts and
     * matches, while "10002" or "10002:" yields one part and returns false.
     */
    public final boolean isRetryableError(String errorMsg) {
        try {
            String[] array = errorMsg.split(":");
            if (array.length >= 2) {
                return TextUtils.equals(array[0], "10000") || TextUtils.equals(array[0], "10002");
            }
        } catch (PatternSyntaxException e) {
            VaLog.error(TAG, "PatternSyntaxException occurred in isNeedHandleTheError");
        }
        return false;
    }

    @Override
    public void pause() {
        try {
            VaLog.d(TAG, "pause now");
            isPaused = true;
            isBreak = true;
            retryCount = 0;
            synthesis.cancelSynthesis();
            pauseAudioTrack();
        } catch (IllegalStateException e) {
            VaLog.error(TAG, "pause exception::IllegalStateException");
        }
        listener.onPause();
    }

    @Override
    public void release() {
        VaLog.d(TAG, "do release");
        try {
            retryCount = 0;
            isBreak = true;
            audioTrack.stop();
            audioTrack.release();
        } catch (IllegalStateException e) {
            VaLog.i(TAG, "reset exception::IllegalStateException");
        }
        synthesis.release();
        writeThread.quitSafely();
        VaMessageBus.unsubscribe(VaUnitName.SERVICE, serviceListener);
    }

    @Override
    public void reset() {
        VaLog.d(TAG, "reset");
        stopAudioTrackAndSynthesis();
        pcmQueueArray.clear();
        partialPcmQueue.clear();
    }

    /**
     * Keeps the current item across reset: with playingIndex 3, reset sets it to 0, it is restored
     * to 3, and a later start finds nothing cached and synthesizes item 3 if synthesis is idle.
     * Without network the caller gets -1000.
     */
    public void resetKeepIndex() {
        int keptPlayingIndex = playingIndex;
        reset();
        playingIndex = keptPlayingIndex;

        if (listener == null) {
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(AppConfig.getAppContext())) {
            listener.onError(-1000);
        }
    }

    @Override
    public void resume() {
        VaLog.d(TAG, "resume");
        isPaused = false;
        isBreak = false;
        playAudioTrack();

        // 当前播放索引尚未合成时开始合成
        if (pcmQueueArray.indexOfKey(playingIndex) < 0) {
            synthesizeAt(playingIndex);
        }
        listener.onResume();
    }

    @Override
    public void seekTo(int pos) {
        VaLog.d(TAG, "seekTo, pos: {}", pos);
        // Out-of-range positions are ignored without any listener event.
        if (pos < 0 || pos >= dataToSpeakArray.length) {
            VaLog.i(TAG, "pauseAndUpdatePos break::invalid position: {}", pos);
            return;
        }

        pauseAndUpdatePos(pos);
        listener.onSeekTo(pos);
    }

    /**
     * Entry point for a fresh item: the batch is marked as first so onPlayStart can fire.
     */
    public final void startPlayingAt(int playingId) {
        playFromPosition(playingId, true);
    }

    /**
     * Takes one batch from fillPlayingQueue. An empty batch sets isWriteAppending and starts
     * synthesis if none is running, returning without onPlayComplete so the next decoder callback
     * for this id posts the write. Otherwise chunks are written blocking one by one, isBreak is
     * checked before each, and the batch ends with listener.onPlayComplete, which decides what
     * comes next.
     */
    public final void playFromPosition(int playingId, boolean isFirstPartialData) {
        // Cleared first so a break left by an earlier pause, stop or seek does not cut off this
        // new batch.
        isBreak = false;
        isWriteAppending = false;
        VaLog.verbose(TAG, "playingId = {}, isFirstPartialData: {}", playingId, isFirstPartialData);

        fillPlayingQueue(playingId, playingQueue);

        if (playingQueue.size() == 0) {
            VaLog.verbose(TAG, "tempQueue is empty, set isWrite2AudioTrackAppending true.");
            isWriteAppending = true;
            if (!synthesis.isWorking()) {
                VaLog.verbose(TAG, "synthesis is not in working, call synthesis.start now.");
                synthesizeAt(playingId);
            }
            return;
        }

        VaLog.verbose(TAG, "playingQueue.size()={}", playingQueue.size());
        byte[] tempBytes;
        try {
            int dataIndexOfSameId = 0;
            while (playingQueue.peek() != null) {
                if (isBreak) {
                    VaLog.verbose(TAG, "isBreak true, break loop and remove all in handle queue");
                    // Queued handler tasks are removed too, so posts made before the break cannot
                    // restart writing.
                    handler.removeCallbacksAndMessages(null);
                    break;
                }

                tempBytes = playingQueue.poll();
                if (tempBytes == null) {
                    VaLog.i(TAG, "tempBytes is null");
                    continue;
                }
                notifyPlayStart(dataIndexOfSameId, playingId, isFirstPartialData);

                dataIndexOfSameId += 1;
                int finishedLength = audioTrack.write(tempBytes, 0, tempBytes.length);
                if (finishedLength <= 0) {
                    VaLog.i(TAG, "warning! finishedLength: {}", finishedLength);
                }
                // A short write during a pause is handed back for the next batch.
                requeueUnwritten(tempBytes, finishedLength);
            }
        } catch (IllegalStateException e) {
            VaLog.i(TAG, "audioTrack.write IllegalStateException");
        }
        listener.onPlayComplete(playingId, isLastItem(playingId));
    }

    /**
     * Sources in priority order: leftover bytes already in resultQueue are kept and
     * playingQueueBusy is set so onPlayStart is not raised again; else streamed chunks are moved
     * out of partialPcmQueue; else the cached queue of playingId is copied, leaving the cache
     * intact. The partial path leaves playingQueueBusy unchanged, and an uncached item with no
     * partial data leaves the queue empty.
     */
    public final void fillPlayingQueue(int playingId, BlockingDeque<byte[]> resultQueue) {
        if (resultQueue.size() > 0) {
            VaLog.verbose(TAG, "playingQueue is not empty, return it.");
            playingQueueBusy = true;
            return;
        }

        if (!partialPcmQueue.isEmpty()) {
            VaLog.verbose(TAG, "partialPcmQueue is not empty");
            resultQueue.addAll(partialPcmQueue);
            partialPcmQueue.clear();
            return;
        }

        VaLog.verbose(TAG, "playingQueue.size() is 0, get data from pcmQueueArray");
        playingQueueBusy = false;
        BlockingQueue<byte[]> pcmOfTextQueue = pcmQueueArray.get(playingId);
        if (pcmOfTextQueue != null) {
            resultQueue.addAll(pcmOfTextQueue);
        }
    }

    public final void notifyPlayStart(int dataIndexOfSameId, int playingId, boolean isFirstPartialData) {
        // onPlayStart fires only for the first chunk of a batch that starts an item and does not
        // resume leftover bytes.
        if (dataIndexOfSameId == 0 && !playingQueueBusy && isFirstPartialData) {
            listener.onPlayStart(playingId);
        }
    }

    /**
     * Only while paused: a 4096-byte chunk with 1000 bytes written leaves a 3096-byte tail pushed
     * to the front of playingQueue, so resume writes it first. A negative result is only logged,
     * and a short write outside a pause is not kept.
     */
    public final void requeueUnwritten(byte[] tempBytes, int finishedLength) {
        if (!isPaused) {
            return;
        }
        if (finishedLength < 0) {
            VaLog.i(TAG, "audio track error, write result: {}", finishedLength);
        } else if (finishedLength < tempBytes.length) {
            byte[] remainData = new byte[tempBytes.length - finishedLength];
            System.arraycopy(tempBytes, tempBytes.length - remainData.length, remainData, 0, remainData.length);
            VaLog.verbose(TAG, "offerFirst to playingQueue");
            playingQueue.offerFirst(remainData);
        }
    }

    /**
     * True when no streamed chunk is waiting and the item is cached.
     */
    public final boolean isPlayComplete(int id) {
        boolean isPlayComplete = partialPcmQueue.isEmpty() && isDecodeFinished(id);
        VaLog.verbose(TAG, "isPlayComplete: {}, id: {}", isPlayComplete, id);
        return isPlayComplete;
    }

    public final void resetIndexIfComplete(int id) {
        if (isLastItem(id) && isPlayComplete(id)) {
            playingIndex = 0;
        }
    }

    @Override
    public void setDataSource(String[] data) {
        // Null or empty input is ignored and no onPrepared is sent; otherwise the texts are
        // replaced and position returns to 0.
        if (data == null) {
            VaLog.error(TAG, "setDataSource break:content is null");
            return;
        }

        if (data.length == 0) {
            VaLog.error(TAG, "setDataSource break:content is empty");
            return;
        }

        VaLog.d(TAG, "setDataSource, length: {}", data.length);
        position = 0;
        dataToSpeakArray = data;
        listener.onPrepared();
    }

    @Override
    public void setSpeed(float speed) {
        // Negative speeds are rejected; exceptions from the track are caught, and onSpeedChange is
        // reported in either case.
        if (speed < 0) {
            VaLog.error(TAG, "invalid speed");
            return;
        }
        try {
            PlaybackParams playbackParams = audioTrack.getPlaybackParams().setSpeed(speed);
            audioTrack.setPlaybackParams(playbackParams);
        } catch (IllegalStateException | IllegalArgumentException e) {
            VaLog.error(TAG, "setSpeed IllegalStateException");
        }
        listener.onSpeedChange(speed);
    }

    @Override
    public void start() {
        // Needs texts and an in-range position; writing then starts from playingIndex on the
        // handler thread, while the track is started on the calling thread.
        if (dataToSpeakArray == null || dataToSpeakArray.length == 0) {
            VaLog.error(TAG, "start break::dataToSpeakArray is empty");
            return;
        }

        VaLog.d(TAG, "start, position: {}", position);
        if (position >= dataToSpeakArray.length) {
            VaLog.error(TAG, "position is out of index");
            return;
        }

        isBreak = false;
        isPaused = false;
        retryCount = 0;
        handler.post(() -> postStart());
        playAudioTrack();
    }

    public final void postStart() {
        VaLog.verbose(TAG, "post from start");
        startPlayingAt(playingIndex);
    }

    /**
     * Shared by stop and reset: cancels synthesis and queued posts, sets isBreak to end a running
     * write loop, rewinds both indices to 0 and drops queued audio; pausing and then flushing
     * discards audio the track had buffered. Cached items are kept.
     */
    public final void stopAudioTrackAndSynthesis() {
        VaLog.verbose(TAG, "stopAudioTrackAndSynthesis");
        synthesis.cancelSynthesis();
        handler.removeCallbacksAndMessages(null);

        isBreak = true;
        isPaused = false;
        position = 0;
        playingIndex = 0;
        playingQueue.clear();
        partialPcmQueue.clear();
        pauseAudioTrack();
        audioTrack.flush();
    }

    @Override
    public void stop() {
        stopAudioTrackAndSynthesis();
        listener.onStop();
    }

    public final boolean isWriteAppendingAt(int id) {
        // 因为没有可播放的数据而把isWrite2AudioTrackAppending置为true，且id为当前播放索引
        return isWriteAppending && id == playingIndex;
    }

    /**
     * A fresh random session id is used for each request and its listener is subscribed before the
     * asynchronous request is made; results come back through DecoderListenerInner.
     */
    public final void synthesizeAt(int index) {
        String sid = UUID.randomUUID().toString();
        registerSession(sid);
        synthesis.synthesizeAsync(sid, index, getDataToSpeakAt(index));
    }
}
