/*
 * Wraps a PlayerStateMachine behind the ReaderService calls: each command becomes a VaMessage that
 * a background HandlerThread feeds to the machine, and audio focus is requested or abandoned
 * around playback. Public methods log, post an internal method to handler and return at once, so
 * state changes happen later on that thread, in posting order. currentState, isPlaying, duration
 * and the result of play read the machine on the caller's thread instead. Focus changes return
 * through focusListener into onFocusChange, which pauses or resumes by current state. init must
 * run first, or audioManager and focusListener stay null when handed to AudioFocusUtil.
 */
package com.huawei.vassistant.readersdk.player;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Pair;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.util.AppLog;
import com.huawei.vassistant.base.util.ContextHolder;
import com.huawei.vassistant.phonebase.util.AudioFocusUtil;
import com.huawei.vassistant.readersdk.player.api.PlayerListener;
import com.huawei.vassistant.readersdk.player.bean.ReadContent;
import com.huawei.vassistant.readersdk.player.tool.statemachine.PlayerEvent;
import com.huawei.vassistant.readersdk.player.tool.statemachine.PlayerState;
import com.huawei.vassistant.readersdk.player.tool.statemachine.PlayerStateMachine;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * 阅读器播放器，负责播放逻辑，focus协调，通过stateMachine确定当前状态
 */
public class ReaderPlayer implements ReaderService {
    private static final String TAG = "ReaderPlayer";
    /**
     * Shared by two threads: callers read it directly, while messages reach it from the handler
     * thread.
     */
    public final PlayerStateMachine stateMachine = new PlayerStateMachine();
    /**
     * Replaced by ensureThreadAlive when the thread has died; reset, seekTo, seekToLine, setSpeed,
     * stop and release post to it without that check.
     */
    public Handler handler;
    public AudioManager audioManager;
    public AudioManager.OnAudioFocusChangeListener focusListener;
    /**
     * Last requested rate, kept so playInternal can apply it again after START; set back to 1 by
     * init and release.
     */
    public float speed;
    public HandlerThread handlerThread;

    public ReaderPlayer() {
        this.handlerThread = new HandlerThread("ReaderPlayer");
        this.speed = 1f;
        handlerThread.start();
        // No field initializer sets handler, so it is still null here and this branch always runs.
        if (this.handler == null) {
            // getLooper waits until the started thread has its looper and yields null only if the
            // thread is not alive; the fallback is the calling thread's own looper.
            Looper usedLooper = Optional.ofNullable(handlerThread.getLooper()).orElseGet(Looper::myLooper);
            this.handler = new Handler(usedLooper);
        }
    }

    @Override
    public PlayerState currentState() {
        return stateMachine.getCurrentState();
    }

    @Override
    public long duration() {
        // The machine handles DURATION synchronously on the caller's thread and is expected to put
        // the value under "duration" in this map.
        Map<String, Object> data = new HashMap<>(1);
        VaMessage msg = new VaMessage(PlayerEvent.DURATION, data);
        stateMachine.handleMessage(msg);
        // With no "duration" entry the result is -1.
        return (long) data.getOrDefault("duration", -1L);
    }

    @Override
    public void init(PlayerListener listener) {
        AppLog.info(TAG, "init");
        this.stateMachine.setListener(listener);
        initFocusListener();
        // 重置本类的速度设置
        this.speed = 1.0f;
    }

    @Override
    public boolean isPlaying() {
        return stateMachine.isPlaying();
    }

    @Override
    public void lastLine() {
        // The negative code -4 here and -3 in nextLine pass the seekTo guard, which only rejects
        // values above 100; the state machine decides what they mean.
        seekTo(-4);
    }

    @Override
    public void nextLine() {
        seekTo(-3);
    }

    @Override
    public void pause() {
        AppLog.info(TAG, "pause");
        ensureThreadAlive();
        handler.post(this::pauseInternal);
        // Focus is abandoned right away on the caller's thread, before the posted pause has run.
        AudioFocusUtil.abandonFocus(audioManager, focusListener);
    }

    @Override
    public boolean play() {
        AppLog.info(TAG, "play");
        ensureThreadAlive();
        handler.post(this::playInternal);
        // Computed on the caller's thread before playInternal runs, so it reports whether the
        // machine accepted RESUME or START at call time.
        return stateMachine.canAccept(PlayerEvent.RESUME) || stateMachine.canAccept(PlayerEvent.START);
    }

    @Override
    public void release() {
        AppLog.info(TAG, "release");
        handler.post(this::releaseInternal);
        // quitSafely lets tasks already queued, including releaseInternal, run before the looper
        // stops.
        handlerThread.quitSafely();
        this.speed = 1.0f;
    }

    @Override
    public void reset() {
        AppLog.info(TAG, "reset");
        handler.post(this::resetInternal);
    }

    @Override
    public void seekTo(int pos) {
        AppLog.info(TAG, "seekTo:{}", pos);
        // seek点不应该超过100, 超过100拦截一下
        if (pos > 100) {
            return;
        }
        // Negative positions such as the -3 and -4 codes are posted unchanged.
        handler.post(() -> seekToInternal(pos));
    }

    @Override
    public void seekToLine(int line) {
        AppLog.info(TAG, "seekToLine:{}", line);
        // Negative lines are dropped here; there is no upper bound.
        if (line < 0) {
            return;
        }
        handler.post(() -> seekToLineInternal(line));
    }

    @Override
    public void setData(int id, ReadContent readContent) {
        AppLog.info(TAG, "setData");
        ensureThreadAlive();
        handler.post(() -> applyData(id, readContent));
    }

    @Override
    public void setSpeed(float speed) {
        AppLog.info(TAG, "setSpeed:{}", speed);
        handler.post(() -> applySpeed(speed));
        // The field changes at once, while the machine sees the new rate only when applySpeed
        // runs.
        this.speed = speed;
    }

    @Override
    public void stop() {
        AppLog.info(TAG, "stop");
        handler.post(this::stopInternal);
        AudioFocusUtil.abandonFocus(audioManager, focusListener);
    }

    /**
     * 确保thread还活着
     */
    public final void ensureThreadAlive() {
        if (handlerThread.isAlive()) {
            return;
        }
        AppLog.info(TAG, "reader thread recreate");
        // A thread that has ended can't be started again: a new one takes its place.
        handlerThread = new HandlerThread("ReaderPlayer");
        handlerThread.start();
        Looper usedLooper = Optional.ofNullable(handlerThread.getLooper()).orElseGet(Looper::myLooper);
        this.handler = new Handler(usedLooper);
    }

    /**
     * 在handler中调用，设置播放速率
     * @param speed 速率
     */
    public final void applySpeed(float speed) {
        VaMessage msg = new VaMessage(PlayerEvent.SET_SPEED, speed);
        stateMachine.handleMessage(msg);
    }

    /**
     * 负责在onFocusChange时的处理逻辑
     * @param focus int
     */
    public final void onFocusChange(int focus) {
        PlayerState current = stateMachine.getCurrentState();
        AppLog.info(TAG, "onFocusChange: {}, currentState:{}", focus, current);
        // Codes not listed, such as AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK, only get logged.
        switch (focus) {
            case AudioManager.AUDIOFOCUS_LOSS:
                // Permanent loss pauses only from STARTED. pause() also abandons focus.
                if (current == PlayerState.STARTED) {
                    pause();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Transient loss pauses only from STARTED and keeps focus, so a later gain resumes.
                if (current == PlayerState.STARTED) {
                    ensureThreadAlive();
                    handler.post(this::pauseInternal);
                }
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                AppLog.debug(TAG, "gain focus, current machine:{}", stateMachine.getCurrentState());
                // play still acts only if the machine then accepts RESUME or START.
                if (current == PlayerState.PAUSED || current == PlayerState.STARTED || current == PlayerState.PREPARED) {
                    play();
                }
                break;
            default:
                AppLog.debug(TAG, "other focus state:{}", focus);
        }
    }

    /**
     * 在任务队列中设置数据
     *
     * @param id id
     * @param readContent text内容
     */
    public final void applyData(int id, ReadContent readContent) {
        // The id is set before SET_DATA so the machine already has it while handling the new
        // content.
        stateMachine.setDataId(id);
        VaMessage msg = new VaMessage(PlayerEvent.SET_DATA, readContent);
        stateMachine.handleMessage(msg);
    }

    /**
     * 初始化audio focus变化的监听方法
     */
    public final void initFocusListener() {
        Context context = ContextHolder.getContext();
        // Without a context both fields keep their earlier values, which are null on a first call.
        if (context == null) {
            AppLog.error(TAG, "initFocusListener failed for empty context");
            return;
        }
        Object obj = context.getSystemService(Context.AUDIO_SERVICE);
        // Any other service object leaves audioManager unchanged.
        if (obj instanceof AudioManager) {
            this.audioManager = (AudioManager) obj;
        }
        this.focusListener = focusChange -> ReaderPlayer.this.onFocusChange(focusChange);
    }

    /**
     * 处理seekTo的内部方法
     * @param pos 要跳转到的位置pos
     */
    public final void seekToInternal(int pos) {
        AudioFocusUtil.requestFocus(audioManager, focusListener);
        // 区分，seek到哪个段
        VaMessage msg = new VaMessage(PlayerEvent.SEEK_TO, new Pair<>(pos, -1));
        stateMachine.handleMessage(msg);
    }

    /**
     * 暂停播放的内部方法
     */
    public final void pauseInternal() {
        VaMessage msg = new VaMessage(PlayerEvent.PAUSE);
        stateMachine.handleMessage(msg);
    }

    /**
     * seekToLine的内部方法
     * @param line 行号
     */
    public final void seekToLineInternal(int line) {
        AudioFocusUtil.requestFocus(audioManager, focusListener);
        // 区分，seek到段的哪一行
        VaMessage msg = new VaMessage(PlayerEvent.SEEK_TO, new Pair<>(-1, line));
        stateMachine.handleMessage(msg);
    }

    /**
     * 释放资源的内部方法
     */
    public final void releaseInternal() {
        VaMessage msg = new VaMessage(PlayerEvent.RELEASE);
        stateMachine.handleMessage(msg);
        // The machine is cleared only after it has handled RELEASE, then focus is given up.
        this.stateMachine.clear();
        AudioFocusUtil.abandonFocus(audioManager, focusListener);
    }

    /**
     * 重置内部播放器状态的方法
     */
    public final void resetInternal() {
        VaMessage msg = new VaMessage(PlayerEvent.RESET);
        stateMachine.handleMessage(msg);
        // After RESET the data id becomes -1, so no id remains tied to the old content.
        this.stateMachine.setDataId(-1);
    }

    /**
     * 停止播放的内部方法
     */
    public final void stopInternal() {
        VaMessage msg = new VaMessage(PlayerEvent.STOP);
        stateMachine.handleMessage(msg);
    }

    /**
     * 播放内部方法，在handler的循环中执行play指令
     */
    public final void playInternal() {
        // Both checks run in turn; START is tested after RESUME was handled, so it sees the
        // machine's state after any resume, and focus is requested before each message.
        if (this.stateMachine.canAccept(PlayerEvent.RESUME)) {
            AppLog.info(TAG, "[play]accept: {}", PlayerEvent.RESUME);
            AudioFocusUtil.requestFocus(audioManager, focusListener);
            this.stateMachine.handleMessage(new VaMessage(PlayerEvent.RESUME));
        }
        if (this.stateMachine.canAccept(PlayerEvent.START)) {
            AppLog.info(TAG, "[play]accept: {}", PlayerEvent.START);
            AudioFocusUtil.requestFocus(audioManager, focusListener);
            this.stateMachine.handleMessage(new VaMessage(PlayerEvent.START));
            // setSpeed posts applySpeed to this same handler, so the stored rate reaches the
            // machine after this task ends; this happens after START, not after RESUME.
            setSpeed(this.speed);
        }
        AppLog.info(TAG, "[play]end: {}", this.stateMachine.getCurrentState());
    }
}
