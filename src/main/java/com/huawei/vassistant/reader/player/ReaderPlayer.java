/*
 * Wraps an audio player behind a message-driven state machine and filters player callbacks by
 * session. Each public command logs and posts a numbered Message to stateMachine; until init runs,
 * those messages reach a placeholder that only logs. init builds an AudioTrackPlayer whose
 * callbacks go through the inner listener, and that listener reads this instance's sessionId and
 * stateMachine at call time. setDataSource opens a session with a fresh UUID, while reset and
 * release clear it, so only callbacks raised inside a session reach the business listener.
 */
package com.huawei.vassistant.reader.player;

import android.media.MediaFormat;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.vassistant.phonebase.util.VaLog;
import com.huawei.vassistant.reader.player.listener.BaseReaderPlayerListener;
import com.huawei.vassistant.reader.player.listener.ReaderPlayerListener;
import com.huawei.vassistant.reader.player.pseudo.PseudoReaderPlayerListener;
import com.huawei.vassistant.reader.player.state.StateInterface;
import com.huawei.vassistant.reader.player.state.business.PlayerStateMachine;

import java.util.Optional;
import java.util.UUID;

public class ReaderPlayer implements ReaderPlayerInterface {
    /**
     * Starts as the logging placeholder, so every command sent before init is dropped; init
     * replaces it with a PlayerStateMachine bound to a new AudioTrackPlayer.
     */
    public PlayerStateMachine stateMachine = new PseudoStateMachine("PseudoStateMachine");

    /**
     * Gate for forwarding callbacks: null before the first setDataSource and "" after reset or
     * release, both of which TextUtils.isEmpty treats as empty, so callbacks are forwarded only
     * while a UUID is set.
     */
    public String sessionId;

    /**
     * placeholder state machine used before init, it only logs the messages it gets
     */
    private static class PseudoStateMachine extends PlayerStateMachine {
        public PseudoStateMachine(String name) {
            super(name);
        }

        @Override
        public void sendMessage(Message message) {
            // Does not call super, so no message ever reaches the base state machine through this
            // object.
            VaLog.error("RP_RP", "PseudoStateMachine#sendMessage");
        }
    }

    /**
     * forwards player callbacks to the business listener while a session is active
     */
    private class ReaderPlayerListenerInner extends BaseReaderPlayerListener {
        /**
         * Never null after construction, because a null business listener is replaced by a
         * PseudoReaderPlayerListener, so the forwarding calls below need no null checks.
         */
        public ReaderPlayerListener listener;

        public ReaderPlayerListenerInner(ReaderPlayerListener listener) {
            this.listener = Optional.ofNullable(listener).orElse(new PseudoReaderPlayerListener());
        }

        @Override
        public void onPrepared() {
            if (!TextUtils.isEmpty(sessionId)) {
                VaLog.debug("RP_RP", "onPrepared");
                listener.onPrepared();
            }
        }

        @Override
        public void onPlayComplete(int batchId, boolean isAllFinish) {
            VaLog.debug("RP_RP", "onPlayComplete, batchId:{}, isAllFinish:{}", batchId, isAllFinish);
            // Code 11 goes to the state machine only when the whole play list has finished; it is
            // sent before the business listener hears of it and whether or not a session is open.
            if (isAllFinish) {
                stateMachine.sendMessage(createMessage(11));
            }
            if (!TextUtils.isEmpty(sessionId)) {
                listener.onPlayComplete(batchId, isAllFinish);
            }
        }

        @Override
        public void onSeekTo(int position) {
            if (!TextUtils.isEmpty(sessionId)) {
                VaLog.debug("RP_RP", "onSeekTo, new position:{}", position);
                listener.onSeekTo(position);
            }
        }

        @Override
        public void onError(int errorCode) {
            VaLog.error("RP_RP", "onError, errorCode:" + errorCode);
            if (!TextUtils.isEmpty(sessionId)) {
                listener.onError(errorCode);
            }
            // The state machine always gets code 11 on an error, even after reset has cleared the
            // session, and it gets it after the business listener has been notified.
            stateMachine.sendMessage(createMessage(11));
        }

        @Override
        public void onSpeedChange(float speed) {
            if (!TextUtils.isEmpty(sessionId)) {
                VaLog.debug("RP_RP", "onSpeedChange, new speed:{}", speed);
                listener.onSpeedChange(speed);
            }
        }

        @Override
        public void onPause() {
            if (!TextUtils.isEmpty(sessionId)) {
                VaLog.debug("RP_RP", "onPause");
                listener.onPause();
            }
        }

        @Override
        public void onResume() {
            if (!TextUtils.isEmpty(sessionId)) {
                VaLog.debug("RP_RP", "onResume");
                listener.onResume();
            }
        }

        @Override
        public void onStop() {
            if (!TextUtils.isEmpty(sessionId)) {
                VaLog.debug("RP_RP", "onStop");
                listener.onStop();
            }
        }

        @Override
        public void onPlayStart(int batchId) {
            if (!TextUtils.isEmpty(sessionId)) {
                VaLog.debug("RP_RP", "onPlayStart, batchId:{}", batchId);
                listener.onPlayStart(batchId);
            }
        }
    }

    /**
     * get the state description
     *
     * @return the state description
     */
    public String getState() {
        // Posts code -1000 before reading the state, then returns the current state's name, or ""
        // when getCurrentState is empty.
        stateMachine.sendMessage(createMessage(-1000));
        return stateMachine.getCurrentState().map(StateInterface::getName).orElse("");
    }

    /***
     * init reader player
     *
     * @param mediaFormat audio playing data format
     * @param listener business callback
     ***/
    @Override
    public void init(MediaFormat mediaFormat, ReaderPlayerListener listener) {
        VaLog.info("RP_RP", "init");
        // The inner listener is non-static, so its callbacks use whichever stateMachine field is
        // current, which is the one created on the next line.
        AudioTrackPlayer player = new AudioTrackPlayer(new ReaderPlayerListenerInner(listener), mediaFormat);
        stateMachine = new PlayerStateMachine().withPlayer(player);
        stateMachine.sendMessage(createMessage(1));
    }

    /***
     * set data source the player
     *
     * @param uris the data source that player plays
     ***/
    @Override
    public void setDataSource(String[] uris) {
        VaLog.info("RP_RP", "setDataSource");
        // A new UUID per data source opens the callback gate; it is set before code 3 is posted so
        // callbacks caused by loading these uris are already forwarded.
        this.sessionId = UUID.randomUUID().toString();
        stateMachine.sendMessage(createMessageWithObject(3, uris));
    }

    /***
     * start to play audio data
     ***/
    @Override
    public void start() {
        VaLog.info("RP_RP", "start");
        stateMachine.sendMessage(createMessage(4));
    }

    /***
     * pause the playing audio data
     ***/
    @Override
    public void pause() {
        VaLog.info("RP_RP", "pause");
        stateMachine.sendMessage(createMessage(6));
    }

    /***
     * resume the paused audio data
     ***/
    @Override
    public void resume() {
        VaLog.info("RP_RP", "resume");
        stateMachine.sendMessage(createMessage(7));
    }

    /***
     * reset the player
     ***/
    @Override
    public void reset() {
        VaLog.info("RP_RP", "reset");
        // Clearing the id before posting code 2 stops callbacks raised during the reset from
        // reaching the business listener; the state machine still receives its own codes 11.
        this.sessionId = "";
        stateMachine.sendMessage(createMessage(2));
    }

    /***
     * seek the data to a specific position
     ***/
    @Override
    public void seekTo(int position) {
        VaLog.info("RP_RP", "seekTo:" + position);
        // The position travels boxed as an Integer in Message.obj, so the handler of code 8 must
        // unbox it.
        stateMachine.sendMessage(createMessageWithObject(8, position));
    }

    /***
     * set the playing speed
     ***/
    @Override
    public void setSpeed(float speed) {
        VaLog.info("RP_RP", "setSpeed:" + speed);
        // The speed travels boxed as a Float in Message.obj for the handler of code 10.
        stateMachine.sendMessage(createMessageWithObject(10, speed));
    }

    /***
     * stop the player
     ***/
    @Override
    public void stop() {
        VaLog.info("RP_RP", "stop");
        stateMachine.sendMessage(createMessage(5));
    }

    /***
     * release the player
     ***/
    @Override
    public void release() {
        VaLog.info("RP_RP", "release");
        this.sessionId = "";
        stateMachine.sendMessage(createMessage(9));
    }

    public final Message createMessage(int what) {
        // Message.obtain takes a message from Android's global pool; once it is passed to
        // sendMessage, the receiver owns it.
        Message result = Message.obtain();
        result.what = what;
        return result;
    }

    public final Message createMessageWithObject(int what, Object object) {
        Message result = Message.obtain();
        result.what = what;
        result.obj = object;
        return result;
    }
}
