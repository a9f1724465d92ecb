/*
 * Plays an array of text batches as speech: each batch is sent to Synthesis for decoding, the PCM
 * chunks it returns are buffered, and a dedicated HandlerThread writes them to an AudioTrack in
 * batch order. DecoderListenerInner fills a per-batch cache (pcmQueueArray) and, for the batch
 * being played, a partial queue. writeToAudioTrack drains both through playingQueue and then calls
 * onPlayComplete, where ReaderPlayerListenerInner either chains to the next batch or posts another
 * write. position tracks the next batch to synthesize and playingIndex the batch being played;
 * isBreak stops a running write loop, and isWrite2AudioTrackAppending marks that playback is
 * waiting for PCM. setDataSource must precede startPlayback.
 */
package com.huawei.vassistant.reader.player;

import android.media.AudioTrack;
import android.media.MediaFormat;
import android.media.PlaybackParams;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import com.huawei.hiassistant.platform.base.northinterface.tts.BaseTtsListener;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.vassistant.phonebase.messagebus.VaEventListener;
import com.huawei.vassistant.phonebase.messagebus.VaMessageBus;
import com.huawei.vassistant.phonebase.messagebus.VaUnitName;
import com.huawei.vassistant.phonebase.util.VaLog;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.reader.player.listener.DecodeListener;
import com.huawei.vassistant.reader.player.listener.ReaderPlayerListener;
import com.huawei.vassistant.reader.player.pseudo.PseudoAudioTrack;
import com.huawei.vassistant.reader.player.synthesis.Synthesis;
import com.huawei.vassistant.reader.player.util.ReaderPlayerUtils;

import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.PatternSyntaxException;

/**
 * 播放器控制类
 *
 */
public class AudioTrackPlayer extends BaseTtsListener {
    private static final String TAG = "RP_ATP";
    /**
     * Upper bound on TTS error retries: shouldRetry allows a retry only while retryCount is below
     * this value.
     */
    private static final int RETRY_COUNT_BASE = 20;
    /**
     * 每次请求的文本
     */
    public String[] dataToSpeakArray = new String[0];

    /**
     * 即将合成的batch id
     */
    public int position = 0;

    /**
     * 当前播放的batch id
     */
    public int playingIndex = 0;

    /**
     * Volatile because control methods set it on their calling thread while writeToAudioTrack
     * reads it on the write thread; when true, the write loop stops before the next chunk and
     * drops pending handler tasks.
     */
    public volatile boolean isBreak = false;

    /**
     * Set when a write found no PCM for playingIndex; decoder callbacks check it through
     * isAppendingAt and post a new write as soon as data for that batch arrives.
     */
    public boolean isWrite2AudioTrackAppending = false;

    /**
     * 声音播放线程的Handler
     */
    public Handler playHandler;

    /**
     * Only handleWriteResult reads this, to put back the unwritten tail of a chunk when a pause
     * cut the write short.
     */
    public boolean isPaused = false;

    /**
     * Either a real track from ReaderPlayerUtils or a PseudoAudioTrack when none could be created.
     */
    public AudioTrack audioTrack;

    public Synthesis synthesis;

    public ReaderPlayerListener listener;

    /**
     * True from decoder onStart until the first partial chunk arrives, so that only a write posted
     * for that first chunk can report onPlayStart.
     */
    public boolean isFirstPartial;

    /**
     * playingQueue在填充时仍有上次未播放完的数据
     */
    public boolean playingQueueBusy = false;

    /**
     * 当前播放器的EventListener
     */
    public VaEventListener eventListener = null;

    /**
     * 声音播放线程 HandlerThread
     */
    public HandlerThread writeThread = new HandlerThread("AudioTrack-write");

    /**
     * 当前解码batch的PCM数据
     */
    public BlockingQueue<byte[]> pcmQueue = null;

    /**
     * 记录当前播放batch的部分解码PCM
     */
    public BlockingQueue<byte[]> partialPcmQueue = new LinkedBlockingQueue<>();

    /**
     * 用于缓存每个batchId解码完成的PCM
     */
    public SparseArray<BlockingQueue<byte[]>> pcmQueueArray = new SparseArray<>();

    /**
     * 用于填充给AudioTrack的PCM队列
     */
    public BlockingDeque<byte[]> playingQueue = new LinkedBlockingDeque<>();

    /**
     * TTS引擎出错后的重试次数，最多重试20次
     */
    public int retryCount = 0;

    /**
     * Passes two nulls, so the two-argument constructor returns at once: the write thread is not
     * started, and playHandler, listener, audioTrack and synthesis stay null.
     */
    public AudioTrackPlayer() {
        this(null, null);
    }

    public AudioTrackPlayer(ReaderPlayerListener readerPlayerListener, MediaFormat mediaFormat) {
        if (readerPlayerListener == null && mediaFormat == null) {
            return;
        }
        VaLog.info(TAG, "AudioTrackPlayerNew constructor");
        // The thread must be started before getLooper, which returns null for a thread that is not
        // alive.
        writeThread.start();
        // If no looper is available the handler falls back to the main looper, and writes then run
        // on the main thread.
        playHandler = new Handler(Optional.ofNullable(writeThread.getLooper()).orElse(
                Looper.getMainLooper()));
        // Wrapped so every event passes through ReaderPlayerListenerInner, which adds batch
        // chaining before or after delegating.
        listener = new ReaderPlayerListenerInner(readerPlayerListener);
        audioTrack = ReaderPlayerUtils.createAudioTrack(mediaFormat).orElse(new PseudoAudioTrack());
        synthesis = new Synthesis(new DecoderListenerInner());
        VaLog.info(TAG, "audioTrack: " + audioTrack.getClass());
    }

    /**
     * Only replaces the text and resets position; playingIndex, pcmQueueArray and the queues are
     * left alone, so cached PCM keyed by batch id still belongs to the previous array until
     * resetPlayer clears it.
     */
    public void setDataSource(String[] content) {
        if (content == null) {
            VaLog.error(TAG, "setDataSource break:content is null");
            return;
        }

        if (content.length == 0) {
            VaLog.error(TAG, "setDataSource break:content is empty");
            return;
        }
        VaLog.info(TAG, "setDataSource, length: " + content.length);
        position = 0;
        dataToSpeakArray = content;
        listener.onPrepared();
    }

    /**
     * isBreak is set before the track stops so that a write loop running on the write thread
     * exits. quitSafely still runs messages that are already due and then ends the thread, and the
     * most recently registered event listener is removed.
     */
    public void releasePlayer() {
        VaLog.info(TAG, "do release");
        try {
            retryCount = 0;
            isBreak = true;
            audioTrack.stop();
            audioTrack.release();
        } catch (IllegalStateException exception) {
            VaLog.warn(TAG, "reset exception::IllegalStateException");
        }
        synthesis.release();
        writeThread.quitSafely();
        VaMessageBus.unregisterListener(VaUnitName.READER, eventListener);
    }

    /**
     * Unlike stopPlayback alone, this also drops the decoded-PCM cache, so every batch must be
     * synthesized again.
     */
    public void resetPlayer() {
        VaLog.info(TAG, "reset");
        stopPlayback();
        pcmQueueArray.clear();
        partialPcmQueue.clear();
    }

    /**
     * The valid range is 0 to dataToSpeakArray.length - 1. The pause step clears the queues and
     * flushes the track; onSeekTo in ReaderPlayerListenerInner then restarts the track and posts
     * playFrom for the new batch.
     */
    public void seekToPosition(int pos) {
        VaLog.info(TAG, "seekTo, pos:" + pos);
        if (pos < 0 || pos >= dataToSpeakArray.length) {
            VaLog.warn(TAG, "pauseAndUpdatePos break::invalid position:" + pos);
            return;
        }
        pauseAndUpdatePosition(pos);
        listener.onSeekTo(pos);
    }

    /**
     * Zero passes this check. If AudioTrack rejects the value, the exception is logged and the
     * listener is still told the new speed.
     */
    public void setPlaybackSpeed(float speed) {
        if (speed < 0.0f) {
            VaLog.error(TAG, "invalid speed");
            return;
        }
        try {
            PlaybackParams playbackParams = audioTrack.getPlaybackParams().setSpeed(speed);
            audioTrack.setPlaybackParams(playbackParams);
        } catch (IllegalStateException | IllegalArgumentException exception) {
            VaLog.error(TAG, "setSpeed IllegalStateException");
        }
        listener.onSpeedChange(speed);
    }

    public void startPlayback() {
        if (this.dataToSpeakArray == null || this.dataToSpeakArray.length == 0) {
            VaLog.error(TAG, "start break::dataToSpeakArray is empty");
            return;
        }

        VaLog.info(TAG, "start, position: " + position);
        // The bound is checked on position, but playback below resumes from playingIndex.
        if (position >= dataToSpeakArray.length) {
            VaLog.error(TAG, "position is out of index");
            return;
        }

        isBreak = false;
        isPaused = false;
        retryCount = 0;

        // On a first start playFrom finds no PCM, so it sets the waiting flag and starts synthesis
        // of playingIndex; decoder callbacks then post the real writes. The track itself is
        // started on the calling thread.
        playHandler.post(() -> {
            VaLog.info(TAG, "post from start");
            playFrom(playingIndex);
        });

        playAudioTrack();
    }

    public void stopPlaybackAndNotify() {
        stopPlayback();
        listener.onStop();
    }

    /**
     * isPaused is set before isBreak, so when the running write returns short, handleWriteResult
     * already sees the pause and re-queues the rest. Pending handler tasks are not removed here.
     */
    public void pausePlayback() {
        try {
            VaLog.info(TAG, "pause now");
            isPaused = true;
            isBreak = true;
            retryCount = 0;
            synthesis.stop();
            pauseAudioTrack();
        } catch (IllegalStateException exception) {
            VaLog.error(TAG, "pause exception::IllegalStateException");
        }
        listener.onPause();
    }

    /**
     * Synthesis restarts only when playingIndex has no finished PCM. The write itself is posted by
     * ReaderPlayerListenerInner.onResume, so it is queued after this synthesis start.
     */
    public void resumePlayback() {
        VaLog.info(TAG, "resume");
        isPaused = false;
        isBreak = false;
        playAudioTrack();
        if (pcmQueueArray.indexOfKey(playingIndex) < 0) {
            startSynthesis(playingIndex);
        }
        listener.onResume();
    }

    @Override
    public void onTtsError(int errorCode, String errorMsg, String seqId) {
        // The caller is told of an error only when playback is blocked waiting on the very batch
        // being synthesized; the same position is then synthesized again if shouldRetry allows it.
        VaLog.warn(TAG, "handle tts onError, playingIndex:" + playingIndex
                + ", position:" + position + ", isWrite2AudioTrackAppending:"
                + isWrite2AudioTrackAppending);
        synthesis.stop();
        if (isWrite2AudioTrackAppending && playingIndex == position) {
            listener.onError(-1000);
        }

        // retryCount is reset to 0 by start, pause, seek and release. The check passes for counts
        // 0 through RETRY_COUNT_BASE - 1.
        if (shouldRetry(errorMsg)) {
            VaLog.info(TAG, "retry after tts error...");
            retryCount += 1;
            // Retries position, which onEnd has not advanced, because the failed batch never
            // reached onEnd.
            startSynthesis(position);
        }
    }

    /**
     * Each call replaces eventListener, so releasePlayer unregisters only the latest registration.
     */
    public final void registerEventListener(String utteranceId) {
        eventListener = new VaEventListenerImpl(this, utteranceId);
        VaMessageBus.registerListener(VaUnitName.READER, eventListener);
    }

    public final boolean isAppendingAt(int batchId) {
        return this.isWrite2AudioTrackAppending && batchId == playingIndex;
    }

    /**
     * A batch counts as decoded only once onEnd has stored its queue in pcmQueueArray; partial
     * chunks alone do not count.
     */
    public final boolean isDecodeFinish(int batchId) {
        boolean isDecodeFinish = pcmQueueArray.indexOfKey(batchId) >= 0;
        VaLog.info(TAG, "isDecodeFinish: " + isDecodeFinish);
        return isDecodeFinish;
    }

    public final boolean isPlayComplete(int batchId) {
        boolean isPlayComplete = partialPcmQueue.isEmpty() && isDecodeFinish(batchId);
        VaLog.info(TAG, "isPlayComplete: " + isPlayComplete + ", id: " + batchId);
        return isPlayComplete;
    }

    /**
     * Wrapping playingIndex to 0 after the last batch has fully played makes the next
     * startPlayback begin from the first batch.
     */
    public final void resetPlayingIndexIfComplete(int playingIndex) {
        if (isLastItem(playingIndex) && isPlayComplete(playingIndex)) {
            this.playingIndex = 0;
        }
    }

    /**
     * Clears the indexes, pending tasks, queues and the track buffer, but keeps pcmQueueArray, so
     * batches already decoded are reused on the next start.
     */
    public final void stopPlayback() {
        VaLog.debug(TAG, "stopAudioTrackAndSynthesis");
        synthesis.stop();
        playHandler.removeCallbacksAndMessages(null);
        isBreak = true;
        isPaused = false;
        position = 0;
        playingIndex = 0;
        playingQueue.clear();
        partialPcmQueue.clear();
        pauseAudioTrack();
        audioTrack.flush();
    }

    // 暂停audiotrack
    public final void pauseAudioTrack() {
        try {
            audioTrack.pause();
        } catch (IllegalStateException exception) {
            VaLog.error(TAG, "seekTo IllegalStateException");
        }
    }

    public final void playAudioTrack() {
        try {
            audioTrack.play();
        } catch (IllegalStateException exception) {
            VaLog.error(TAG, "audioTrack.play exception::IllegalStateException");
        }
    }

    /**
     * Used by seeks. Unlike stopPlayback, it does not remove pending handler tasks, and it points
     * both indexes at pos. retryCount is reset so the new batch gets the full retry budget.
     */
    public final void pauseAndUpdatePosition(int pos) {
        VaLog.debug(TAG, "pauseAndUpdatePos: {}, content:{}", pos, getContent(pos));
        synthesis.stop();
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

    /**
     * Out-of-range ids are logged and yield an empty string instead of throwing.
     */
    public final String getContent(int listIndex) {
        if (listIndex < 0 || listIndex >= dataToSpeakArray.length) {
            VaLog.error(TAG, "invalid id: " + listIndex + ", dataToSpeakArray length: " +
                    dataToSpeakArray.length);
            return "";
        }
        return dataToSpeakArray[listIndex];
    }

    /**
     * For an empty array the last index is -1, so no valid id matches.
     */
    public final boolean isLastItem(int id) {
        boolean isLastItem = (id == dataToSpeakArray.length - 1);
        VaLog.info(TAG, "isLastItem: " + isLastItem);
        return isLastItem;
    }

    /**
     * Only the first non-empty source is used. Leftover playingQueue data comes first and is
     * marked busy so onPlayStart is not repeated. Next come the partial chunks of the playing
     * batch, which are moved out. Last comes the cached full batch, whose chunks are added while
     * the cache keeps its own queue.
     */
    public final void fillPlayingQueue(int playingIndex, BlockingDeque<byte[]> playingQueue) {
        // 若PlayingQueue有数据，说明被上一次打断，优先从PlayingQueue中获取
        if (playingQueue.size() > 0) {
            VaLog.info(TAG, "playingQueue is not empty, return it.");
            playingQueueBusy = true;
            return;
        }
        // 若有partialPcmQueue，优先从partialPcmQueue中取值填入playingQueue
        if (!partialPcmQueue.isEmpty()) {
            VaLog.info(TAG, "partialPcmQueue is not empty");
            playingQueue.addAll(partialPcmQueue);
            partialPcmQueue.clear();
            return;
        }
        // 从pcmQueueArray中填充到PlayingQueue
        VaLog.debug(TAG, "playingQueue.size() is 0, get data from pcmQueueArray");
        // The busy flag is cleared only on this path; the partial-queue path leaves it as it was.
        playingQueueBusy = false;
        if (pcmQueueArray.get(playingIndex) != null) {
            playingQueue.addAll(pcmQueueArray.get(playingIndex));
        }
    }

    /**
     * 从PlayingQueue中拿取PCM使用AudioTrack播放，若本次PlayingQueue为空，
     * 则重新拉起解码，待有当前播放index的PCM时，可重新拉起本方法进行后续播放
     *
     * @param playingIndex        当前播放的ID
     * @param isFirstPartialData   是否为解码的第一帧数据
     */
    public final void writeToAudioTrack(int playingIndex, boolean isFirstPartialData) {
        // Because isBreak is cleared here, only a break set while this task runs ends the loop; a
        // break set before the task started is overridden.
        isBreak = false;
        isWrite2AudioTrackAppending = false;
        VaLog.info(TAG, "playingId = " + playingIndex +
                ", isFirstPartialData: " + isFirstPartialData);

        fillPlayingQueue(playingIndex, playingQueue);
        // With nothing to play yet, the flag lets onPartialResult or onEnd post the next write,
        // and synthesis starts unless one is already running.
        if (playingQueue.size() == 0) {
            VaLog.debug(TAG, "tempQueue is empty, set isWrite2AudioTrackAppending true.");
            isWrite2AudioTrackAppending = true;
            if (!synthesis.isWorking()) {
                VaLog.debug(TAG, "synthesis is not in working, call synthesis.start now.");
                startSynthesis(playingIndex);
            }
            return;
        }

        VaLog.info(TAG, "playingQueue.size()=" + playingQueue.size());
        byte[] tempBytes;

        // 已写入的帧序号
        int pcmIndex = 0;
        try {
            while (playingQueue.peek() != null) {
                if (isBreak) {
                    VaLog.info(TAG, "isBreak true, break loop and remove all in handle queue.");
                    playHandler.removeCallbacksAndMessages(null);
                    break;
                }
                tempBytes = playingQueue.poll();
                if (tempBytes == null) {
                    VaLog.warn(TAG, "tempBytes is null");
                    continue;
                }
                // Only the first chunk written in this call can raise onPlayStart.
                notifyPlayStart(pcmIndex, playingIndex, isFirstPartialData);
                int finishedLength = audioTrack.write(tempBytes, 0, tempBytes.length);
                if (finishedLength <= 0) {
                    VaLog.warn(TAG, "warning! finishedLength:" + finishedLength);
                }
                // When a pause made write return early, the unwritten tail goes back to the head
                // of playingQueue, so a later write resumes mid-chunk.
                handleWriteResult(tempBytes, finishedLength);
                pcmIndex++;
            }
        } catch (IllegalStateException illegalStateException) {
            VaLog.warn(TAG, "audioTrack.write IllegalStateException");
        }
        // Reached after the queue is drained, after a break, or after a write exception.
        // ReaderPlayerListenerInner then decides whether to continue, wait for more PCM, or move
        // to the next batch.
        listener.onPlayComplete(playingIndex, isLastItem(playingIndex));
    }

    /**
     * Fires only for chunk 0, only when playingQueue held no leftovers from an interrupted write,
     * and only when the caller marked the data as the start of the batch.
     */
    public final void notifyPlayStart(int pcmIndex, int playingIndex, boolean isFirstPartialData) {
        if (pcmIndex == 0 && !playingQueueBusy && isFirstPartialData) {
            listener.onPlayStart(playingIndex);
        }
    }

    /**
     * Requires a network connection, fewer than RETRY_COUNT_BASE retries so far, and a message
     * carrying one of the two handled codes.
     */
    public final boolean shouldRetry(String errorMsg) {
        VaLog.info(TAG, "errorMsg:" + errorMsg + ", retryCount:" + retryCount);
        return NetworkUtil.isNetworkAvailable(VassistantConfig.getInstance().getContext())
                && retryCount < RETRY_COUNT_BASE
                && isNeedHandleError(errorMsg);
    }

    /**
     * errorMsg is split on ':' and needs at least two parts whose first part is 10000 or 10002.
     * For example, 10002:timeout gives [10002, timeout] and passes, while a bare 10002 has one
     * part and fails. split is called on errorMsg directly, so it must not be null.
     */
    public final boolean isNeedHandleError(String errorMsg) {
        try {
            String[] errorList;
            errorList = errorMsg.split(":");
            if (errorList.length >= 2 &&
                    (TextUtils.equals(errorList[0], "10000")
                            || TextUtils.equals(errorList[0], "10002"))) {
                return true;
            }
            return false;
        } catch (PatternSyntaxException patternSyntaxException) {
            VaLog.error(TAG, "PatternSyntaxException occurred in isNeedHandleTheError");
        }
        return false;
    }

    /**
     * 处理播放器写数据的结果，判断是否需要重新写
     *
     * @param tempBytes       写入音频的数据
     * @param writeResultSize writeResult 写入结果
     */
    public final void handleWriteResult(byte[] tempBytes, int writeResultSize) {
        // 在audioTrack.write期间若暂停，会产生暂停前未写入pcm的残留，需要重新插入PlayingQueue中
        if (!isPaused) {
            return;
        }
        // A negative result is an AudioTrack error code rather than a byte count, so nothing is
        // re-queued.
        if (writeResultSize < 0) {
            VaLog.warn(TAG, "audio track error, write result:" + writeResultSize);
            return;
        }
        // Example: a 4096-byte chunk of which 1024 bytes were written leaves 3072 bytes, copied
        // from offset 1024 and offered first.
        if (writeResultSize < tempBytes.length) {
            int remainedLength = tempBytes.length - writeResultSize;
            byte[] remainedArray = new byte[remainedLength];
            System.arraycopy(tempBytes, tempBytes.length - remainedLength, remainedArray, 0, remainedLength);
            VaLog.debug(TAG, "offerFirst to playingQueue");
            playingQueue.offerFirst(remainedArray);
        }
    }

    /**
     * A fresh utterance id on each call ties the newly registered event listener to this synthesis
     * run.
     */
    public final void startSynthesis(int playingIndex) {
        // 每次调用的时候初始化utteranceId，作为合成的id标识
        String utteranceId = UUID.randomUUID().toString();

        // 每次解码前都要注册新的监听器
        // 在执行synthesis前eventListener已被赋值
        registerEventListener(utteranceId);
        synthesis.start(utteranceId, playingIndex, getContent(playingIndex));
    }

    /**
     * Passing true lets the first chunk written in this call raise onPlayStart.
     */
    public final void playFrom(int index) {
        writeToAudioTrack(index, true);
    }

    /**
     * Wraps the caller's listener. onPlayComplete, onResume and onSeekTo add the player's own
     * control flow, while the other methods only forward.
     */
    private class ReaderPlayerListenerInner implements ReaderPlayerListener {
        public ReaderPlayerListener delegate;

        public ReaderPlayerListenerInner(ReaderPlayerListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onError(int errorId) {
            delegate.onError(errorId);
        }

        @Override
        public void onPause() {
            delegate.onPause();
        }

        @Override
        public void onPlayComplete(int playingIndex, boolean isLastElement) {
            VaLog.info(TAG, "onPlayComplete, isBreak:" + isBreak +
                    " , playingId:" + playingIndex);
            // 被seekTo、pause等打断时不继续播放
            if (isBreak) {
                resetPlayingIndexIfComplete(playingIndex);
                return;
            }
            // 判断partial队列中是否为空，若不空需要继续播放partial中的数据
            if (partialPcmQueue.isEmpty()) {
                // The batch counts as finished only when its decode has ended. Otherwise the flag
                // is set so the next decoder callback posts another write.
                if (isDecodeFinish(playingIndex)) {
                    // Pending write tasks are dropped before the caller is notified and the next
                    // batch is posted.
                    playHandler.removeCallbacksAndMessages(null);
                    delegate.onPlayComplete(playingIndex, isLastElement);
                    // Example with 3 batches: finishing batch 1 sets playingIndex to 2 and posts
                    // playFrom(2). Finishing batch 2 posts nothing, and the call below wraps
                    // playingIndex to 0.
                    if (playingIndex < dataToSpeakArray.length - 1) {
                        AudioTrackPlayer.this.playingIndex = playingIndex + 1;
                        playHandler.post(() -> {
                            VaLog.info(TAG, "post from onPlayComplete when partial pcm queue is empty");
                            playFrom(AudioTrackPlayer.this.playingIndex);
                        });
                    }
                } else {
                    isWrite2AudioTrackAppending = true;
                }
            } else {
                // More partial chunks arrived while earlier ones were being written, so writing
                // continues for the current batch with false, and no new onPlayStart is raised.
                playHandler.post(() -> {
                    VaLog.info(TAG, "post from onPlayComplete when partial pcm queue is not empty");
                    writeToAudioTrack(AudioTrackPlayer.this.playingIndex, false);
                });
            }
            resetPlayingIndexIfComplete(playingIndex);
        }

        @Override
        public void onPlayStart(int playingIndex) {
            VaLog.info(TAG, "onPlayStart::batchId:" + playingIndex);
            delegate.onPlayStart(playingIndex);
        }

        @Override
        public void onPrepared() {
            delegate.onPrepared();
        }

        @Override
        public void onResume() {
            delegate.onResume();
            // The write runs on the write thread after resumePlayback has restarted the track and
            // any needed synthesis.
            playHandler.post(() -> {
                VaLog.info(TAG, "post from onResume");
                playFrom(playingIndex);
            });
        }

        @Override
        public void onSeekTo(int position) {
            delegate.onSeekTo(position);
            // isBreak is cleared here only when the target batch has no cached PCM; in either case
            // the posted playFrom clears it when writeToAudioTrack starts.
            if (pcmQueueArray.indexOfKey(position) < 0) {
                isBreak = false;
            }
            playAudioTrack();
            playHandler.post(() -> {
                VaLog.info(TAG, "post from onSeekTo");
                playFrom(position);
            });
        }

        @Override
        public void onSpeedChange(float speed) {
            delegate.onSpeedChange(speed);
        }

        @Override
        public void onStop() {
            delegate.onStop();
        }
    }

    /**
     * Handles decoder events for one batch at a time. The shared pcmQueue field is replaced in
     * onStart and stored under the batch id in onEnd, so the batch that ends must be the one last
     * started.
     */
    private class DecoderListenerInner implements DecodeListener {
        @Override
        public void onStart() {
            VaLog.debug(TAG, "DecoderListenerInner onStart");
            pcmQueue = new LinkedBlockingQueue<>();
            isFirstPartial = true;
        }

        @Override
        public void onEnd(int batchId) {
            VaLog.debug(TAG, "decode finish, batchId:{}, content:{}, playingIndex:{}",
                    batchId, getContent(batchId), playingIndex);
            // SparseArray.append is optimized for keys larger than all existing ones but also
            // accepts smaller keys.
            pcmQueueArray.append(batchId, pcmQueue);
            // Example with 5 batches: ending batch 2 sets position to 3; ending batch 4 wraps
            // position to 0.
            if (batchId < dataToSpeakArray.length - 1) {
                position = batchId + 1;
            } else if (isLastItem(batchId)) {
                position = 0;
            } else {
                VaLog.warn(TAG, "invalid batchId:" + batchId);
            }

            if (isWrite2AudioTrackAppending && pcmQueueArray.indexOfKey(playingIndex) < 0) {
                // 正在等待播放的batch还没有PCM，直接启动它的解码
                VaLog.info(TAG, "start syn in onEnd, isWrite2AudioTrackAppending true and no pcm now.");
                startSynthesis(playingIndex);
            } else if (pcmQueueArray.indexOfKey(position) < 0) {
                VaLog.debug(TAG, "start syn in onEnd, batchId:{}, content:{}", position, getContent(position));
                startSynthesis(position);
            } else {
                VaLog.info(TAG, "no need start synthesis");
            }

            // If playback is waiting on this batch, the posted write can now use the finished
            // cache.
            if (isAppendingAt(batchId)) {
                VaLog.debug(TAG, "onEnd::isWrite2AudioTrackAppending true, call write2AudioTrack");
                playHandler.post(() -> {
                    VaLog.info(TAG, "post from onEnd");
                    writeToAudioTrack(batchId, false);
                });
            }
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            VaLog.error(TAG, "DecoderListenerInner onError, errorCode:" + errorCode + ", errorMsg:" + errorMsg);
            // The error is acted on only when the batch being synthesized is the one being played;
            // otherwise it is just logged.
            if (position != playingIndex) {
                return;
            }
            listener.onError(errorCode);
            stopPlayback();
        }

        @Override
        public void onPartialResult(int batchId, byte[] data) {
            try {
                // Every chunk goes into the batch cache; chunks for the playing batch are also
                // queued for immediate playback.
                pcmQueue.offer(data);
                if (batchId == playingIndex) {
                    partialPcmQueue.offer(data);
                }

                if (isAppendingAt(batchId)) {
                    VaLog.debug(TAG, "onPartialResult::isWrite2AudioTrackAppending true, call write2AudioTrack");
                    // Cleared before posting so that later chunks do not post duplicate writes.
                    // Those chunks are picked up when onPlayComplete finds partialPcmQueue
                    // non-empty.
                    isWrite2AudioTrackAppending = false;
                    if (isFirstPartial) {
                        playHandler.post(() -> {
                            VaLog.info(TAG, "post from onPartialResult when isFirstPartial true");
                            writeToAudioTrack(batchId, true);
                        });
                    } else {
                        playHandler.post(() -> {
                            VaLog.info(TAG, "post from onPartialResult when isFirstPartial false");
                            writeToAudioTrack(batchId, false);
                        });
                    }
                }
                // Reset after every chunk, so only a write posted for a batch's first chunk passes
                // true.
                isFirstPartial = false;
            } catch (ClassCastException | IllegalArgumentException exception) {
                VaLog.error(TAG, "pcmQueue.offer exception:" + exception.getClass());
            }
        }
    }
}
