/*
 * Base behaviour for the states of a player state machine: each state maps integer message codes
 * to handler methods and passes received messages to them. The constructor calls registerHandlers,
 * and subclasses may extend it to add their own codes. Handlers call the state machine's audio
 * track player and then move the machine to another state. Every handler that reads stateMachine
 * first checks it for null, so messages do nothing until that field is assigned.
 */
package com.huawei.vassistant.commonservice.impl.reader.state;

import android.os.Message;

import com.huawei.vassistant.base.messagebus.tools.SwitchConsumer;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.impl.reader.state.business.CompleteState;
import com.huawei.vassistant.commonservice.impl.reader.state.business.EndState;
import com.huawei.vassistant.commonservice.impl.reader.state.business.IdleState;
import com.huawei.vassistant.commonservice.impl.reader.state.business.PausedState;
import com.huawei.vassistant.commonservice.impl.reader.state.business.PlayerStateMachine;
import com.huawei.vassistant.commonservice.impl.reader.state.business.PreparedState;
import com.huawei.vassistant.commonservice.impl.reader.state.business.StartedState;

public class BaseState implements StateInterface {
    /**
     * Built from the runtime subclass name, e.g. IdleState gives "RP_IdleState".
     */
    public String logTag;
    /**
     * Null after construction; while null, every handler except handleDataSource returns early,
     * and applyDataSource skips its work.
     */
    public PlayerStateMachine stateMachine;
    public SwitchConsumer<Message> messageSwitch;

    public BaseState() {
        // getClass() returns the concrete subclass, so each state logs under its own tag.
        logTag = "RP_" + getClass().getSimpleName();
        // Called from the constructor, so an overriding registerHandlers in a subclass runs before
        // that subclass's field initializers.
        init();
    }

    @Override
    public void enter() {
        VaLog.d(logTag, "enter:{}", getName());
    }

    @Override
    public void exit() {
        VaLog.d(logTag, "exit:{}", getName());
    }

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    /**
     * 公共缺省实现：按消息码分发给已注册的处理方法
     *
     * @param message msg
     * @return 始终返回true
     */
    @Override
    public boolean processMessage(Message message) {
        // Codes with no registered handler are logged and still return true, so every message
        // counts as consumed.
        int what = message.what;

        VaLog.d(logTag, "processMessage, what:{}", what);
        // The lookup uses the code's decimal string, while registration and dispatch use the int.
        if (!messageSwitch.contains(String.valueOf(what))) {
            VaLog.d(logTag, "unknown msg:{}", what);
            return true;
        }
        messageSwitch.dispatchCode(what, message);
        return true;
    }

    public final void init() {
        registerHandlers();
    }

    /**
     * 设置数据源
     *
     * @param message msg
     */
    public void handleDataSource(Message message) {
        // Does nothing unless obj is a String array; the stateMachine check happens in
        // applyDataSource.
        ClassUtil.castNonNullToOptional(message.obj, String[].class).ifPresent(this::applyDataSource);
    }

    public void handleSetSpeed(Message message) {
        if (stateMachine == null) {
            return;
        }
        ClassUtil.castNonNullToOptional(message.obj, Float.class).ifPresent(this::applySpeed);
    }

    public void handleStart(Message message) {
        if (stateMachine == null) {
            return;
        }
        stateMachine.getAudioTrackPlayer().start();
        stateMachine.transitionTo(stateMachine.getStateByClass(StartedState.class));
    }

    public void handleStop(Message message) {
        if (stateMachine == null) {
            return;
        }
        stateMachine.getAudioTrackPlayer().stop();
        stateMachine.transitionTo(stateMachine.getStateByClass(PreparedState.class));
    }

    public final void handleGetDuration(Message msg) {
        if (stateMachine == null) {
            return;
        }
        // The Integer from obj goes to the player's getDuration; any other obj type is ignored.
        ClassUtil.castNonNullToOptional(msg.obj, Integer.class).ifPresent(this::queryDuration);
    }

    public void handleComplete(Message msg) {
        if (stateMachine == null) {
            return;
        }
        stateMachine.transitionTo(stateMachine.getStateByClass(CompleteState.class));
    }

    public final void handleIdle(Message msg) {
        if (stateMachine == null) {
            return;
        }
        stateMachine.transitionTo(stateMachine.getStateByClass(IdleState.class));
    }

    public void handlePause(Message msg) {
        if (stateMachine == null) {
            return;
        }
        stateMachine.getAudioTrackPlayer().pause();
        stateMachine.transitionTo(stateMachine.getStateByClass(PausedState.class));
    }

    public final void handleRelease(Message msg) {
        if (stateMachine == null) {
            return;
        }
        stateMachine.getAudioTrackPlayer().release();
        stateMachine.transitionTo(stateMachine.getStateByClass(EndState.class));
        stateMachine.quit();
    }

    public final void handleReset(Message msg) {
        if (stateMachine == null) {
            return;
        }
        stateMachine.getAudioTrackPlayer().reset();
        stateMachine.transitionTo(stateMachine.getStateByClass(IdleState.class));
    }

    public void handleResume(Message msg) {
        if (stateMachine == null) {
            return;
        }
        stateMachine.getAudioTrackPlayer().resume();
        stateMachine.transitionTo(stateMachine.getStateByClass(StartedState.class));
    }

    public void handleStartAt(Message msg) {
        if (stateMachine == null) {
            return;
        }
        // The transition to StartedState happens first; if obj is not an Integer, the state still
        // changes but no seek takes place.
        stateMachine.transitionTo(stateMachine.getStateByClass(StartedState.class));
        ClassUtil.castNonNullToOptional(msg.obj, Integer.class).ifPresent(this::applySeek);
    }

    /**
     * 注册基础消息处理，子类可在此基础上补充
     */
    public void registerHandlers() {
        // 消息码：1 空闲，9 释放，2 重置，13 获取时长
        messageSwitch = new SwitchConsumer<>();
        // Re-creating the switch here means a subclass override that calls super gets these four
        // codes first and can then add or replace entries.
        messageSwitch.registerCode(1, this::handleIdle);
        messageSwitch.registerCode(9, this::handleRelease);
        messageSwitch.registerCode(2, this::handleReset);
        messageSwitch.registerCode(13, this::handleGetDuration);
    }

    /**
     * Takes no null check of its own; it is called only from handleGetDuration after stateMachine
     * is checked.
     */
    public final void queryDuration(Integer duration) {
        stateMachine.getAudioTrackPlayer().getDuration(duration);
    }

    /**
     * Called only from handleStartAt, which has already checked stateMachine for null.
     */
    public final void applySeek(Integer msec) {
        stateMachine.getAudioTrackPlayer().seekTo(msec);
    }

    /**
     * Called only from handleSetSpeed, which has already checked stateMachine for null.
     */
    public final void applySpeed(Float speed) {
        stateMachine.getAudioTrackPlayer().setSpeed(speed);
    }

    public final void applyDataSource(String[] content) {
        // An empty array such as new String[0] is logged and ignored, so the state does not
        // change.
        if (content.length == 0) {
            VaLog.i(logTag, "handleSetDataSource break::content invalid");
            return;
        }

        // Checked here because handleDataSource does not check stateMachine before calling this
        // method.
        if (stateMachine != null) {
            stateMachine.getAudioTrackPlayer().setDataSource(content);
            stateMachine.transitionTo(stateMachine.getStateByClass(PreparedState.class));
        }
    }
}
