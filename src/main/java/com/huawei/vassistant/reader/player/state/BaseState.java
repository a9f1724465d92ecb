/*
 * Base class for player states. Each instance fills a SwitchConsumer that maps message ids to
 * handler methods, and processMessage routes a Message's what value to the matching handler.
 * Handlers act on the player owned by the PlayerStateMachine in stateMachine and then request a
 * transition, for example pausing the player and then moving to PausedState. Only ids 1, 9 and 2
 * are registered here; the other handle methods are for subclasses to register. stateMachine must
 * be assigned before the first message arrives, because every handler dereferences it.
 */
package com.huawei.vassistant.reader.player.state;

import android.os.Message;

import com.huawei.vassistant.phonebase.messagebus.SwitchConsumer;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.VaLog;
import com.huawei.vassistant.reader.player.state.business.CompleteState;
import com.huawei.vassistant.reader.player.state.business.EndState;
import com.huawei.vassistant.reader.player.state.business.IdleState;
import com.huawei.vassistant.reader.player.state.business.PausedState;
import com.huawei.vassistant.reader.player.state.business.PlayerStateMachine;
import com.huawei.vassistant.reader.player.state.business.PreparedState;
import com.huawei.vassistant.reader.player.state.business.StartedState;

/**
 * 所有播放器状态的基类
 */
public class BaseState implements StateInterface {
    /**
     * Assigned from outside after construction; the handlers read the player and target states
     * through it.
     */
    public PlayerStateMachine stateMachine;
    /**
     * Rebuilt by each call to registerHandlers, which drops any handlers registered earlier.
     */
    public SwitchConsumer<Message> dispatcher;
    /**
     * Holds the concrete subclass name, for example RP_PausedState, so logs show which state wrote
     * them.
     */
    public String logTag;

    public BaseState() {
        logTag = "RP_" + this.getClass().getSimpleName();
        // Registration runs inside the base constructor, so a subclass override of
        // registerHandlers runs before that subclass's own field initializers.
        initialize();
    }

    /**
     * 注册消息处理器
     */
    public void registerHandlers() {
        // 初始化消息分发器
        dispatcher = new SwitchConsumer<>();
        // 注册通用消息处理器
        dispatcher.addConsumer(1, this::handleIdle);
        // A subclass that overrides registerHandlers without calling super first gets a fresh
        // dispatcher that lacks these three common entries.
        dispatcher.addConsumer(9, this::handleEnd);
        dispatcher.addConsumer(2, this::handleStop);
    }

    /**
     * 处理暂停消息
     * @param msg 消息对象
     */
    public void handlePause(Message msg) {
        // 暂停播放器
        stateMachine.getPlayer().pausePlayback();
        // 切换到暂停状态
        stateMachine.transitionTo(stateMachine.getState(PausedState.class));
    }

    /**
     * 处理播放结束消息
     * @param msg 消息对象
     */
    public final void handleEnd(Message msg) {
        // 释放播放器
        stateMachine.getPlayer().releasePlayer();
        // 切换到结束状态
        stateMachine.transitionTo(stateMachine.getState(EndState.class));
    }

    /**
     * 处理停止消息
     * @param msg 消息对象
     */
    public final void handleStop(Message msg) {
        // 重置播放器
        stateMachine.getPlayer().resetPlayer();
        // 切换到空闲状态
        stateMachine.transitionTo(stateMachine.getState(IdleState.class));
    }

    /**
     * 进入状态时的处理
     */
    @Override
    public void enter() {
        // Only logs; the StateMachine calls enter when this state is pushed onto its active stack.
        VaLog.info(logTag, getName() + " enter");
    }

    /**
     * 退出状态时的处理
     */
    @Override
    public void exit() {
        // Only logs; the StateMachine calls exit when this state is popped during a transition.
        VaLog.info(logTag, getName() + " exit");
    }

    /**
     * 处理开始播放消息
     * @param msg 消息对象
     */
    public void handleStart(Message msg) {
        // 播放器开始播放
        stateMachine.getPlayer().play();
        // 切换到已开始状态
        stateMachine.transitionTo(stateMachine.getState(StartedState.class));
    }

    /**
     * 处理跳转消息
     * @param msg 消息对象
     */
    public void handleSeek(Message msg) {
        // 切换到已开始状态
        stateMachine.transitionTo(stateMachine.getState(StartedState.class));
        // 将消息中的位置转换为整数并处理
        IaUtils.cast(msg.obj, Integer.class)
                .ifPresent(timeMs -> stateMachine.getPlayer().seekToPosition(timeMs));
    }

    /**
     * 获取当前状态名称
     * @return 当前类的简单名称
     */
    @Override
    public String getName() {
        return this.getClass().getSimpleName();
    }

    /**
     * 处理设置数据源消息
     * @param msg 消息对象
     */
    public void handleSetDataSource(Message msg) {
        // 将消息中的内容数组转换并处理
        IaUtils.cast(msg.obj, String[].class)
                .ifPresent(uriList -> {
                    // 验证内容数组
                    if (uriList.length == 0) {
                        // An empty array is rejected and no transition happens. When obj is not a
                        // String array, the cast yields nothing and the message is ignored as
                        // well.
                        VaLog.error(logTag, "handleSetDataSource break::content invalid");
                        return;
                    }
                    // 设置播放器数据源
                    stateMachine.getPlayer().setDataSource(uriList);
                    // 切换到准备就绪状态
                    stateMachine.transitionTo(stateMachine.getState(PreparedState.class));
                });

    }

    /**
     * 处理设置播放速度消息
     * @param msg 消息对象
     */
    public void handleSetSpeed(Message msg) {
        // 将消息中的速度值转换并处理
        IaUtils.cast(msg.obj, Float.class)
                .ifPresent(speed -> stateMachine.getPlayer().setPlaybackSpeed(speed));
    }

    /**
     * 处理恢复播放消息
     * @param msg 消息对象
     */
    public void handleResume(Message msg) {
        // 播放器启动播放
        stateMachine.getPlayer().startPlayback();
        // 切换到已开始状态
        stateMachine.transitionTo(stateMachine.getState(StartedState.class));
    }

    /**
     * 处理重置消息
     * @param msg 消息对象
     */
    public void handleReset(Message msg) {
        // 停止播放
        stateMachine.getPlayer().stopPlaybackAndNotify();
        // 切换到准备就绪状态
        stateMachine.transitionTo(stateMachine.getState(PreparedState.class));
    }

    /**
     * 处理消息的入口方法
     * @param msg 消息对象
     * @return 是否成功处理消息
     */
    @Override
    public boolean processMessage(Message msg) {
        int messageId = msg.what;
        // The id is checked as a String but consumed as an int, for example what 9 is looked up as
        // "9".
        VaLog.info(logTag, "processMessage, what:" + messageId);

        // 检查消息是否在分发器中注册
        if (!dispatcher.contains(String.valueOf(messageId))) {
            VaLog.error(logTag, "unknown msg:" + messageId);
            // Unknown ids still return true, so the StateMachine treats the message as handled and
            // never passes it to a parent state.
            return true;
        }

        // 分发消息到对应的处理器
        dispatcher.consume(messageId, msg);
        // Always true, which means a parent state never receives a message this state saw.
        return true;
    }

    /**
     * Registered for id 1; it only changes state and leaves the player as it is.
     */
    public final void handleIdle(Message msg) {
        stateMachine.transitionTo(stateMachine.getState(IdleState.class));
    }

    /**
     * This is not registered here, so it runs only if a subclass adds it to its dispatcher.
     */
    public void handleComplete(Message message) {
        stateMachine.transitionTo(stateMachine.getState(CompleteState.class));
    }

    /**
     * Final so the construction step cannot be replaced, although registerHandlers itself stays
     * overridable.
     */
    public final void initialize() {
        registerHandlers();
    }
}
