/*
 * Exposes the reader playback service as a thin front that turns each call into an
 * android.os.Message posted to a PlayerStateMachine, which drives an AudioTrackPlayer. Until init
 * swaps in a real machine, calls have no effect on playback. setDataSource opens a session with a
 * fresh UUID and reset or release clears it. The inner listener forwards most player callbacks to
 * the caller only while a session is open, and keeps isSpeaking in step with start, pause, resume,
 * seek, stop, error and final completion.
 */
package com.huawei.vassistant.service.impl.reader.player;

import android.os.Message;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.reader.ReaderService;
import com.huawei.vassistant.commonservice.api.reader.listener.BaseReaderPlayerListener;
import com.huawei.vassistant.commonservice.api.reader.listener.ReaderPlayerListener;
import com.huawei.vassistant.commonservice.api.reader.pseudo.PseudoReaderPlayerListener;
import com.huawei.vassistant.commonservice.impl.reader.state.StateInterface;
import com.huawei.vassistant.commonservice.impl.reader.state.business.PlayerStateMachine;
import com.huawei.vassistant.router.Router;

import java.util.Optional;
import java.util.UUID;

/**
 * reader player impl
 *
 */
@Router(target = ReaderService.class)
public class ReaderPlayer implements ReaderService {
    public static final String TAG = "RP_" + ReaderPlayer.class.getSimpleName();
    /**
     * Created in init and used directly by updateAudio, so updateAudio needs init to have run
     * first.
     */
    public AudioTrackPlayer audioTrackPlayer;
    public PlayerStateMachine stateMachine = new PseudoStateMachine("PseudoStateMachine");
    public boolean isSpeaking;
    /**
     * Null until setDataSource and empty after reset or release; either value makes the inner
     * listener drop session-gated callbacks.
     */
    public String sessionId;

    @Override
    public int duration(int batchId) {
        VaLog.d(TAG, "duration, index: {}", batchId);
        // The request is asynchronous: the return value is always 0 and the actual duration
        // arrives later through onDuration.
        stateMachine.sendMessage(createMessageWithObj(13, batchId));
        return 0;
    }

    public final Message createMessage(int what) {
        // Messages come from the platform pool via Message.obtain; primitive arguments such as
        // batchId, offset and speed are boxed into obj.
        Message msg = Message.obtain();
        msg.what = what;
        return msg;
    }

    public final Message createMessageWithObj(int what, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        return msg;
    }

    @Override
    public String getState() {
        stateMachine.sendMessage(createMessage(-1000));
        // Falls back to an empty name when the state machine reports no current state.
        return stateMachine.getCurrentState().map(StateInterface::getName).orElse("");
    }

    @Override
    public void init(ReaderPlayerListener listener) {
        VaLog.d(TAG, "init");
        // The caller's listener is wrapped so session checks and isSpeaking updates happen before
        // it sees an event.
        audioTrackPlayer = new AudioTrackPlayer(new ReaderPlayerListenerInner(listener));
        stateMachine = new PlayerStateMachine().setAudioTrackPlayer(audioTrackPlayer);
        stateMachine.sendMessage(createMessage(1));
    }

    @Override
    public boolean isSpeaking() {
        return isSpeaking;
    }

    @Override
    public void pause() {
        VaLog.d(TAG, "pause");
        stateMachine.sendMessage(createMessage(6));
    }

    @Override
    public void release() {
        VaLog.d(TAG, "release");
        isSpeaking = false;
        // Clearing the session before posting means callbacks raised while shutting down are not
        // forwarded.
        sessionId = "";
        stateMachine.sendMessage(createMessage(9));
    }

    @Override
    public void reset() {
        VaLog.d(TAG, "reset");
        isSpeaking = false;
        sessionId = "";
        stateMachine.sendMessage(createMessage(2));
    }

    @Override
    public void resume() {
        VaLog.d(TAG, "resume");
        stateMachine.sendMessage(createMessage(7));
    }

    @Override
    public void seekTo(int offset) {
        VaLog.d(TAG, "seekTo: {}", offset);
        stateMachine.sendMessage(createMessageWithObj(8, offset));
    }

    @Override
    public void setDataSource(String[] files) {
        VaLog.d(TAG, "setDataSource");
        // Each data source gets a new id, which opens the gate in the inner listener for this
        // playback.
        sessionId = UUID.randomUUID().toString();
        stateMachine.sendMessage(createMessageWithObj(3, files));
    }

    @Override
    public void setSpeed(float speed) {
        VaLog.d(TAG, "setSpeed: {}", speed);
        stateMachine.sendMessage(createMessageWithObj(10, speed));
    }

    @Override
    public void start() {
        VaLog.d(TAG, "start");
        stateMachine.sendMessage(createMessage(4));
    }

    @Override
    public void stop() {
        VaLog.d(TAG, "stop");
        stateMachine.sendMessage(createMessage(5));
    }

    @Override
    public void updateAudio() {
        audioTrackPlayer.resetKeepIndex();
    }

    /**
     * Placeholder used before init; drops every message.
     */
    public static class PseudoStateMachine extends PlayerStateMachine {
        public PseudoStateMachine(String name) {
            super(name);
        }

        @Override
        public void sendMessage(Message message) {
            VaLog.error(TAG, "PseudoStateMachine#sendMessage");
        }
    }

    public class ReaderPlayerListenerInner extends BaseReaderPlayerListener {
        public ReaderPlayerListener delegate;

        public ReaderPlayerListenerInner(ReaderPlayerListener listener) {
            // A null listener is replaced by PseudoReaderPlayerListener so delegate calls need no
            // null checks.
            delegate = Optional.ofNullable(listener).orElseGet(PseudoReaderPlayerListener::new);
        }

        @Override
        public void onPlayStart(int utteranceId) {
            if (TextUtils.isEmpty(sessionId)) {
                return;
            }
            VaLog.verbose(TAG, "onPlayStart, batchId:{}", utteranceId);
            isSpeaking = true;
            delegate.onPlayStart(utteranceId);
        }

        @Override
        public void onPlayComplete(int utteranceId, boolean isAllFinish) {
            VaLog.verbose(TAG, "onPlayComplete, batchId:{}, isAllFinish:{}", utteranceId, isAllFinish);
            // The final-completion message and the isSpeaking reset happen even with no open
            // session, so the state machine still advances after reset.
            if (isAllFinish) {
                stateMachine.sendMessage(createMessage(11));
                isSpeaking = false;
            }
            if (TextUtils.isEmpty(sessionId)) {
                return;
            }
            delegate.onPlayComplete(utteranceId, isAllFinish);
        }

        @Override
        public void onStop() {
            if (TextUtils.isEmpty(sessionId)) {
                return;
            }
            VaLog.verbose(TAG, "onStop");
            isSpeaking = false;
            delegate.onStop();
        }

        @Override
        public void onPause() {
            if (TextUtils.isEmpty(sessionId)) {
                return;
            }
            VaLog.verbose(TAG, "onPause");
            isSpeaking = false;
            delegate.onPause();
        }

        @Override
        public void onResume() {
            if (TextUtils.isEmpty(sessionId)) {
                return;
            }
            VaLog.verbose(TAG, "onResume");
            isSpeaking = true;
            delegate.onResume();
        }

        @Override
        public void onSeekTo(int newPosition) {
            if (TextUtils.isEmpty(sessionId)) {
                return;
            }
            VaLog.verbose(TAG, "onSeekTo, new position:{}", newPosition);
            isSpeaking = true;
            delegate.onSeekTo(newPosition);
        }

        @Override
        public void onDuration(int batchId, int duration) {
            // Durations are forwarded without the session check, so they reach the caller at any
            // time.
            VaLog.d(TAG, "onDuration, duration: {}", duration);
            delegate.onDuration(batchId, duration);
        }

        @Override
        public void onPrepared() {
            if (TextUtils.isEmpty(sessionId)) {
                return;
            }
            VaLog.verbose(TAG, "onPrepared");
            delegate.onPrepared();
        }

        @Override
        public void onSpeedChange(float newSpeed) {
            if (TextUtils.isEmpty(sessionId)) {
                return;
            }
            VaLog.verbose(TAG, "onSpeedChange, new speed:{}", newSpeed);
            delegate.onSpeedChange(newSpeed);
        }

        @Override
        public void onError(int what) {
            VaLog.error(TAG, "onError, errorCode: {}", what);
            if (!TextUtils.isEmpty(sessionId)) {
                isSpeaking = false;
                delegate.onError(what);
            }
            // The error message is posted to the state machine whether or not a session is open.
            stateMachine.sendMessage(createMessage(11));
        }
    }
}
