package com.huawei.vassistant.readersdk.player.tool.statemachine;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;
import android.util.Pair;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.util.AppLog;
import com.huawei.vassistant.base.util.ContextHolder;
import com.huawei.vassistant.readersdk.player.api.PlayerListener;
import com.huawei.vassistant.readersdk.player.bean.ReadContent;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 播放器状态机: ReaderPlayer在自己的线程上依次发来事件，媒体内容(id 1)由MediaPlayer播放，
 * 文本内容(id 2)由TextToSpeech逐行朗读。
 */
public class PlayerStateMachine {
    private static final String TAG = "PlayerStateMachine";

    private static final int SEEK_NEXT_LINE = -3;

    private static final int SEEK_LAST_LINE = -4;

    private volatile PlayerState currentState = PlayerState.IDLE;

    private PlayerListener listener;

    private int dataId = -1;

    private ReadContent content;

    private MediaPlayer mediaPlayer;

    private TextToSpeech tts;

    private boolean isTtsReady;

    private volatile int line;

    private float speed = 1.0f;

    public PlayerState getCurrentState() {
        return currentState;
    }

    public boolean isPlaying() {
        return currentState == PlayerState.STARTED;
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void setDataId(int dataId) {
        this.dataId = dataId;
    }

    /**
     * 当前状态能否处理该事件
     *
     * @param event 事件
     * @return true可以处理
     */
    public boolean canAccept(PlayerEvent event) {
        switch (event) {
            case START:
                return currentState == PlayerState.PREPARED;
            case PAUSE:
                return currentState == PlayerState.STARTED;
            case RESUME:
                return currentState == PlayerState.PAUSED;
            case SEEK_TO:
            case STOP:
                return currentState != PlayerState.IDLE;
            default:
                return true;
        }
    }

    /**
     * 处理ReaderPlayer发来的事件
     *
     * @param msg 事件和参数
     */
    public void handleMessage(VaMessage msg) {
        if (!(msg.getEvent() instanceof PlayerEvent)) {
            return;
        }
        PlayerEvent event = (PlayerEvent) msg.getEvent();
        if (!canAccept(event)) {
            AppLog.info(TAG, "{} ignored in {}", event, currentState);
            return;
        }
        switch (event) {
            case SET_DATA:
                msg.getPayload(ReadContent.class).ifPresent(this::setData);
                break;
            case START:
                line = 0;
                startFrom(0);
                break;
            case PAUSE:
                pausePlayback();
                currentState = PlayerState.PAUSED;
                notify(PlayerListener::onPause);
                break;
            case RESUME:
                resumePlayback();
                currentState = PlayerState.STARTED;
                notify(PlayerListener::onResume);
                break;
            case STOP:
                stopPlayback();
                currentState = PlayerState.PREPARED;
                notify(PlayerListener::onStop);
                break;
            case RESET:
                stopPlayback();
                content = null;
                currentState = PlayerState.IDLE;
                notify(PlayerListener::onReset);
                break;
            case RELEASE:
                clear();
                break;
            case SEEK_TO:
                msg.getPayload(Pair.class).ifPresent(this::seek);
                break;
            case SET_SPEED:
                msg.getPayload(Float.class).ifPresent(this::applySpeed);
                break;
            case DURATION:
                if (msg.getPayload() instanceof Map) {
                    ((Map<String, Object>) msg.getPayload()).put("duration", duration());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 释放播放资源，回到IDLE
     */
    public void clear() {
        stopPlayback();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (tts != null) {
            tts.shutdown();
            tts = null;
            isTtsReady = false;
        }
        content = null;
        currentState = PlayerState.IDLE;
    }

    private void setData(ReadContent readContent) {
        stopPlayback();
        content = readContent;
        line = 0;
        currentState = PlayerState.PREPARED;
        notify(PlayerListener::onPrepared);
        if (listener != null) {
            listener.onDuration(duration());
        }
    }

    private boolean isMedia() {
        return content != null && content.getAudioInfo() != null
            && !TextUtils.isEmpty(content.getAudioInfo().getUrl());
    }

    private List<String> lines() {
        return content == null || content.getContents() == null ? Collections.emptyList() : content.getContents();
    }

    private long duration() {
        if (isMedia()) {
            boolean isLoaded = currentState == PlayerState.STARTED || currentState == PlayerState.PAUSED;
            return mediaPlayer != null && isLoaded ? mediaPlayer.getDuration() : content.getAudioInfo().getDuration();
        }
        return lines().size();
    }

    private String contentId() {
        return content == null ? "" : content.getTitle();
    }

    private void startFrom(int percent) {
        currentState = PlayerState.STARTED;
        if (listener != null) {
            listener.onPlay(contentId());
        }
        if (isMedia()) {
            startMedia(percent);
        } else {
            speakFrom(line);
        }
    }

    private void startMedia(int percent) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(content.getAudioInfo().getUrl());
        } catch (IOException | IllegalStateException e) {
            onError(102, "media source error");
            return;
        }
        mediaPlayer.setOnPreparedListener(player -> {
            if (currentState != PlayerState.STARTED) {
                return;
            }
            player.seekTo((int) (player.getDuration() * (long) percent / 100));
            player.start();
            applyMediaSpeed();
        });
        mediaPlayer.setOnCompletionListener(player -> onComplete());
        mediaPlayer.setOnErrorListener((player, what, extra) -> {
            onError(what, "media error " + extra);
            return true;
        });
        mediaPlayer.prepareAsync();
    }

    private void speakFrom(int from) {
        if (tts == null) {
            Context context = ContextHolder.getContext();
            if (context == null) {
                onError(103, "no context");
                return;
            }
            tts = new TextToSpeech(context, status -> {
                isTtsReady = status == TextToSpeech.SUCCESS;
                if (!isTtsReady) {
                    onError(103, "tts init failed");
                } else if (currentState == PlayerState.STARTED) {
                    speakFrom(line);
                }
            });
            tts.setOnUtteranceProgressListener(new LineListener());
            return;
        }
        if (!isTtsReady) {
            return;
        }
        List<String> texts = lines();
        if (from >= texts.size()) {
            onComplete();
            return;
        }
        tts.setSpeechRate(speed);
        for (int i = from; i < texts.size(); i++) {
            tts.speak(texts.get(i), i == from ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, new Bundle(),
                String.valueOf(i));
        }
    }

    private void pausePlayback() {
        if (isMedia() && mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        } else if (tts != null) {
            tts.stop();
        }
    }

    private void resumePlayback() {
        if (isMedia()) {
            if (mediaPlayer != null) {
                mediaPlayer.start();
                applyMediaSpeed();
            }
        } else {
            speakFrom(line);
        }
    }

    private void stopPlayback() {
        if (mediaPlayer != null && currentState != PlayerState.IDLE) {
            mediaPlayer.reset();
        }
        if (tts != null) {
            tts.stop();
        }
    }

    private void seek(Pair<?, ?> target) {
        int pos = (Integer) target.first;
        int toLine = (Integer) target.second;
        int size = lines().size();
        if (pos == SEEK_NEXT_LINE) {
            toLine = line + 1;
        } else if (pos == SEEK_LAST_LINE) {
            toLine = Math.max(0, line - 1);
        } else if (pos >= 0 && isMedia()) {
            if (mediaPlayer != null) {
                mediaPlayer.seekTo((int) (mediaPlayer.getDuration() * (long) pos / 100));
            }
            notifyProgress(pos);
            return;
        } else if (pos >= 0) {
            toLine = size * pos / 100;
        }
        if (toLine < 0 || isMedia()) {
            return;
        }
        line = toLine;
        notifyProgress(size == 0 ? 0 : line * 100 / size);
        if (currentState == PlayerState.STARTED) {
            speakFrom(line);
        }
    }

    private void applySpeed(float newSpeed) {
        // A start applies the kept speed again: lines are spoken anew only when the speed changes.
        boolean isChanged = Float.compare(newSpeed, speed) != 0;
        speed = newSpeed;
        if (isMedia()) {
            applyMediaSpeed();
        } else if (isChanged && tts != null && currentState == PlayerState.STARTED) {
            tts.setSpeechRate(speed);
            speakFrom(line);
        }
        if (listener != null) {
            listener.onSpeedChanged(speed);
        }
    }

    private void applyMediaSpeed() {
        if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
            return;
        }
        PlaybackParams params = mediaPlayer.getPlaybackParams();
        mediaPlayer.setPlaybackParams(params.setSpeed(speed));
    }

    private void notifyProgress(int percent) {
        if (listener != null) {
            listener.onSeekTo(percent, line);
        }
    }

    private void onComplete() {
        currentState = PlayerState.PREPARED;
        line = 0;
        if (listener != null) {
            listener.onComplete(contentId());
        }
    }

    private void onError(int code, String desc) {
        AppLog.error(TAG, "error {} {}", code, desc);
        if (listener != null) {
            listener.onError(code, desc);
        }
    }

    private void notify(java.util.function.Consumer<PlayerListener> call) {
        if (listener != null) {
            call.accept(listener);
        }
    }

    /**
     * 逐行朗读的进度: 一行开始时报告进度和所读的行，最后一行读完即播放完成
     */
    private class LineListener extends UtteranceProgressListener {
        @Override
        public void onStart(String utteranceId) {
            line = Integer.parseInt(utteranceId);
            int size = lines().size();
            notifyProgress(size == 0 ? 0 : line * 100 / size);
            if (listener != null) {
                listener.onSeekToLine(line);
            }
        }

        @Override
        public void onDone(String utteranceId) {
            if (Integer.parseInt(utteranceId) == lines().size() - 1 && currentState == PlayerState.STARTED) {
                onComplete();
            }
        }

        @Override
        public void onError(String utteranceId) {
            PlayerStateMachine.this.onError(104, "tts error " + utteranceId);
        }
    }
}
