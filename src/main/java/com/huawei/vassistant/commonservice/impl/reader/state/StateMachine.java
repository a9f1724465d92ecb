package com.huawei.vassistant.commonservice.impl.reader.state;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.huawei.vassistant.base.util.VaLog;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

/**
 * 播放器状态机: 消息在自己的线程上依次交给当前状态处理
 *
 * A state asks for a change with transitionTo while it handles a message; the old state exits and
 * the new one enters once that message is done. quit stops the thread after the message in hand.
 */
public class StateMachine {
    private final String name;

    private final HandlerThread handlerThread;

    private final Handler handler;

    private final Set<StateInterface> states = new HashSet<>();

    private StateInterface initialState;

    private volatile StateInterface currentState;

    private StateInterface destState;

    private boolean isQuitting;

    public StateMachine(String name) {
        this.name = name;
        handlerThread = new HandlerThread(name);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), this::handleMessage);
    }

    public final void addState(StateInterface state) {
        states.add(state);
    }

    public final void setInitialState(StateInterface state) {
        initialState = state;
    }

    /**
     * 进入初始状态, 之后的消息由它处理
     */
    public final void startMachine() {
        handler.post(() -> {
            if (initialState != null && currentState == null) {
                currentState = initialState;
                currentState.enter();
            }
        });
    }

    public void sendMessage(Message msg) {
        handler.sendMessage(Message.obtain(msg));
    }

    public final void transitionTo(StateInterface state) {
        if (state != null && states.contains(state)) {
            destState = state;
        } else {
            VaLog.w(name, "transitionTo unknown state");
        }
    }

    public final void quit() {
        isQuitting = true;
    }

    public final Optional<StateInterface> getCurrentState() {
        return Optional.ofNullable(currentState);
    }

    private boolean handleMessage(Message msg) {
        if (currentState == null) {
            VaLog.w(name, "not started, drop msg:{}", msg.what);
            return true;
        }
        currentState.processMessage(msg);
        if (destState != null && destState != currentState) {
            currentState.exit();
            currentState = destState;
            currentState.enter();
        }
        destState = null;
        if (isQuitting) {
            handlerThread.quitSafely();
        }
        return true;
    }
}
