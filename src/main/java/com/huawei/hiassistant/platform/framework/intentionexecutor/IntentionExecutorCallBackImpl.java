/*
 * Turns callbacks from an intention executor into framework bus messages, each tagged with this
 * instance's agent id. onCommanderProcess first tries a SwitchConsumer table keyed by
 * CommanderCode name. The table's handlers send fixed message codes to the intention handler, the
 * assistant controller or back to the intention executor module. Codes missing from the table fall
 * through a switch and are sent to the assistant controller. Timers are delayed messages the
 * module sends to itself: START_TIMER schedules one under a timer code, and REMOVE_TIMER removes
 * pending messages with that code.
 */
package com.huawei.hiassistant.platform.framework.intentionexecutor;

import android.content.Intent;
import android.os.Parcelable;

import com.huawei.hiassistant.platform.base.messagebus.SwitchConsumer;
import com.huawei.hiassistant.platform.base.module.IntentionExecutorInterface;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.module.TimerInfo;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;

import java.util.Optional;

public class IntentionExecutorCallBackImpl implements IntentionExecutorInterface.CallBack {

    private static final String TAG = "IntentionExecutorCallBackImpl";

    /**
     * Read through getAgentId each time a message is sent. The String constructor sets it, while
     * the no-arg constructor leaves it at this initial value.
     */
    private String agentId = "";

    /**
     * Keyed by CommanderCode.name(). Both constructors register the same eleven codes.
     */
    private SwitchConsumer<Object> consumers;

    /**
     * Builds the same handler table as the String constructor but does not set agentId, so every
     * message sent from this instance carries the field's initial value.
     */
    public IntentionExecutorCallBackImpl() {
        this.consumers = new SwitchConsumer<>();
        consumers.addCommand(IntentionExecutorInterface.CommanderCode.CALL_DECISION_SERVICE.name(),
                msg -> {
                    handleCallDecisionService(msg);
                });
        consumers.addCommand(IntentionExecutorInterface.CommanderCode.EXECUTOR_FINISHED.name(),
                msg -> {
                    handleExecutorFinished(msg);
                });
        consumers.addCommand(IntentionExecutorInterface.CommanderCode.START_TIMER.name(),
                msg -> {
                    handleStartTimer(msg);
                });
        consumers.addCommand(IntentionExecutorInterface.CommanderCode.REMOVE_TIMER.name(),
                msg -> {
                    handleRemoveTimer(msg);
                });
        consumers.addCommand(IntentionExecutorInterface.CommanderCode.SEND_ACTION_TO_EXECUTOR.name(),
                msg -> {
                    handleSendActionToExecutor(msg);
                });
        consumers.addCommand(IntentionExecutorInterface.CommanderCode.SEND_INSERT_RESULT.name(),
                msg -> {
                    handleSendInsertResult(msg);
                });
        consumers.addCommand(IntentionExecutorInterface.CommanderCode.UPLOAD_CLIENT_INFO.name(),
                msg -> {
                    handleUploadClientInfo(msg);
                });
        consumers.addCommand(IntentionExecutorInterface.CommanderCode.SEND_APP_DIALOG_FINISHED.name(),
                msg -> {
                    handleSendAppDialogFinished(msg);
                });
        consumers.addCommand(IntentionExecutorInterface.CommanderCode.SEND_APP_CONTINUE_DIALOG.name(),
                msg -> {
                    handleSendAppContinueDialog(msg);
                });
        consumers.addCommand(IntentionExecutorInterface.CommanderCode.SEND_POST_MESSAGE.name(),
                msg -> {
                    handlePostMessage(msg);
                });
        consumers.addCommand(IntentionExecutorInterface.CommanderCode.SEND_APP_REJECT_RECOGNIZE.name(),
                msg -> {
                    handleSendAppRejectRecognize(msg);
                });
    }

    private String getAgentId() {
        return agentId;
    }

    /**
     * Forwards the body unchanged to the intention handler as message 304109.
     */
    private void handleCallDecisionService(Object msg) {
        FrameworkBus.msg()
                .sendMsg(PlatformModule.INTENTION_EXECUTOR, PlatformModule.INTENTION_HANDLER,
                        304109, msg, getAgentId());
    }

    /**
     * Only an Intent can take the delayed path, and it needs both a positive "delayTime" extra and
     * a non-null "body" parcel; then only the body is sent, after the delay. Anything else,
     * including an Intent with a delay but no body, sends the original object at once. For
     * example, delayTime 300 with a body parcel gives sendMsgDelayed with 105011, 300 and the
     * body, while delayTime 0 sends the whole Intent as 105011.
     */
    private void handleExecutorFinished(Object msg) {
        Parcelable object = null;
        long delayTime = 0;
        if (msg instanceof Intent) {
            // 根据是否包含有效延时时间，来选择使用有延时或无延时的方式发送消息
            Intent intent = (Intent) msg;
            delayTime = SecureIntentUtil.getSecureIntentLong(intent, "delayTime", 0L);
            object = intent.getParcelableExtra("body");
        }
        if (delayTime > 0 && object != null) {
            FrameworkBus.msg()
                    .sendMsgDelayed(PlatformModule.INTENTION_EXECUTOR, PlatformModule.INTENTION_HANDLER,
                            105011, delayTime, object, getAgentId());
        } else {
            FrameworkBus.msg()
                    .sendMsg(PlatformModule.INTENTION_EXECUTOR, PlatformModule.INTENTION_HANDLER,
                            105011, msg, getAgentId());
        }
    }

    /**
     * Generic only in its signature: the body goes unchanged to the assistant controller as
     * 106014.
     */
    private <T> void handlePostMessage(T msg) {
        FrameworkBus.msg()
                .sendMsg(PlatformModule.INTENTION_EXECUTOR, PlatformModule.ASSISTANT_CONTROLLER,
                        106014, msg, getAgentId());
    }

    /**
     * Ignores null and any body that is not an Integer. The integer is the timer code that
     * handleStartTimer used as the message type, and removeMsg is asked to drop pending messages
     * with that code that the intention executor module sent to itself, passing this agent id.
     */
    private void handleRemoveTimer(Object msg) {
        Optional.ofNullable(msg)
                .filter(it -> it instanceof Integer)
                .map(it -> (Integer) it).ifPresent(code -> {
                    KitLog.debug(TAG, "onCommanderProcess REMOVE_TIMER {}", code);
                    FrameworkBus.msg()
                    .removeMsg(PlatformModule.INTENTION_EXECUTOR, PlatformModule.INTENTION_EXECUTOR, code.intValue(),
                            getAgentId());
                });
    }

    /**
     * Loops back to the intention executor module as 305101, the code IntentionExecutor routes to
     * onUiMessageResult.
     */
    private void handleSendActionToExecutor(Object msg) {
        FrameworkBus.msg()
                .sendMsg(PlatformModule.INTENTION_EXECUTOR, PlatformModule.INTENTION_EXECUTOR,
                        305101, msg, getAgentId());
    }

    /**
     * Sends the body unchanged to the intention handler as 105014.
     */
    private void handleSendAppContinueDialog(Object msg) {
        FrameworkBus.msg()
                .sendMsg(PlatformModule.INTENTION_EXECUTOR, PlatformModule.INTENTION_HANDLER,
                        105014, msg, getAgentId());
    }

    /**
     * Follows the same delay rule as handleExecutorFinished but with code 105013. A positive
     * "delayTime" plus a "body" parcel sends only the body, after the delay; otherwise the
     * original object goes out at once.
     */
    private void handleSendAppDialogFinished(Object msg) {
        Parcelable object = null;
        long delayTime = 0;
        if (msg instanceof Intent) {
            // 根据是否包含有效延时时间，来选择使用有延时或无延时的方式发送消息
            Intent intent = (Intent) msg;
            delayTime = SecureIntentUtil.getSecureIntentLong(intent, "delayTime", 0L);
            object = intent.getParcelableExtra("body");
        }
        if (delayTime > 0 && object != null) {
            FrameworkBus.msg()
                    .sendMsgDelayed(PlatformModule.INTENTION_EXECUTOR, PlatformModule.INTENTION_HANDLER,
                            105013, delayTime, object, getAgentId());
        } else {
            FrameworkBus.msg()
                    .sendMsg(PlatformModule.INTENTION_EXECUTOR, PlatformModule.INTENTION_HANDLER,
                    105013, msg, getAgentId());
        }
    }

    /**
     * Sends the body unchanged to the intention handler as 105021.
     */
    private void handleSendAppRejectRecognize(Object msg) {
        FrameworkBus.msg()
                .sendMsg(PlatformModule.INTENTION_EXECUTOR, PlatformModule.INTENTION_HANDLER,
                        105021, msg, getAgentId());
    }

    /**
     * Loops back as 304101, which IntentionExecutor handles with processCommandResult, so an
     * inserted result takes the same path as a normal command result.
     */
    private void handleSendInsertResult(Object msg) {
        FrameworkBus.msg()
                .sendMsg(PlatformModule.INTENTION_EXECUTOR, PlatformModule.INTENTION_EXECUTOR,
                        304101, msg, getAgentId());
    }

    /**
     * Only a TimerInfo body starts a timer. Its timer code becomes the type of a delayed message
     * addressed back to this module, with getObject() as the payload. When that message arrives,
     * IntentionExecutor dispatches it like any other type; for example, a timer code of 205004
     * would reach processCommandInterruptTimerExpired.
     */
    private void handleStartTimer(Object msg) {
        Optional.ofNullable(msg)
                .filter(it -> it instanceof TimerInfo)
                .map(it -> (TimerInfo) it)
                .ifPresent(timerInfo -> {
                    KitLog.debug(TAG, "onCommanderProcess START_TIMER {} {}", timerInfo.getTimerCode(), timerInfo.getDelayTimeLength());
                    FrameworkBus.msg()
                        .sendMsgDelayed(
                                PlatformModule.INTENTION_EXECUTOR,
                                PlatformModule.INTENTION_EXECUTOR,
                                timerInfo.getTimerCode(),
                                timerInfo.getDelayTimeLength(),
                                timerInfo.getObject(),
                                getAgentId());
                });
    }

    /**
     * Sends the body unchanged to the intention handler as 304110.
     */
    private void handleUploadClientInfo(Object msg) {
        FrameworkBus.msg()
                .sendMsg(PlatformModule.INTENTION_EXECUTOR, PlatformModule.INTENTION_HANDLER,
                        304110, msg, getAgentId());
    }

    @Override
    public void onCommanderProcess(IntentionExecutorInterface.CommanderCode commanderCode, Object msgBody) {
        // A null code is dropped before the table lookup, since calling name() on null would
        // throw.
        if (commanderCode == null) {
            return;
        }
        // A table hit ends the call here, so only codes with no registered handler reach the
        // switch.
        if (consumers.process(commanderCode.name(), msgBody)) {
            return;
        }

        // For example, START_ACQUISITION maps to 205001 and RESEND_NLU to 105020. A code matched
        // by neither the table nor a case leaves this at 0, and the send below still runs with
        // type 0.
        int what = 0;
        switch (commanderCode) {
            case START_ACQUISITION:
                what = 205001;
                break;
            case START_INTENT_ACQUISITION:
                what = 205002;
                break;
            case CANCEL_INTERRUPT_RECOGNIZE:
                what = 205006;
                break;
            case CANCEL_FULLDUPLEX_RECOGNIZE:
                what = 205009;
                break;
            case UPDATE_VOICE_CONTEXT:
                what = 105012;
                break;
            case RESEND_NLU:
                what = 105020;
                break;
            case UPDATE_EVENT:
                what = 105019;
                break;
            case SEND_SPEAK_DIRECTIVE:
                what = 105018;
                break;
            case SEND_STREAM_SPEAK_DIRECTIVE:
                what = 105022;
                break;
            default:
        }
        // Every switch outcome goes to the assistant controller with the original body.
        FrameworkBus.msg()
                .sendMsg(PlatformModule.INTENTION_EXECUTOR, PlatformModule.ASSISTANT_CONTROLLER, what, msgBody,
                        getAgentId());
    }

    @Override
    public void onError(IntentionExecutorInterface.ErrorCode errCode, String errMsg) {
        // Errors are only logged. Nothing is sent on the bus.
        KitLog.info(IntentionExecutorCallBackImpl.TAG, "onError = " + errCode + " ,errMsg: " + errMsg);
    }

    @Override
    public void onExecutorResult(IntentionExecutorInterface.ExecutorCode executorCode, Object msgBody) {
        // executorCode must not be null, because switching on a null enum throws
        // NullPointerException. Codes other than the two cases are ignored.
        switch (executorCode) {
            case DISMISS_GUARD:
                // 105004 returns to the intention executor module, where IntentionExecutor passes
                // it to commandDismissGuardCompleted.
                FrameworkBus.msg()
                        .sendMsg(PlatformModule.INTENTION_EXECUTOR, PlatformModule.INTENTION_EXECUTOR,
                                105004, msgBody, getAgentId());
                break;
            case CALLBACK_RESULT:
                // 205003 also returns to the intention executor module and is routed to
                // commandCallReturn.
                FrameworkBus.msg()
                        .sendMsg(PlatformModule.INTENTION_EXECUTOR, PlatformModule.INTENTION_EXECUTOR,
                                205003, msgBody, getAgentId());
                break;
            default:
                break;
        }
    }

    @Override
    public void onUiProcess(Object msgBody) {
        // UI work goes to the north interface as 205005 with the body unchanged.
        FrameworkBus.msg()
                .sendMsg(PlatformModule.INTENTION_EXECUTOR, PlatformModule.NORTH_INTERFACE,
                        205005, msgBody, getAgentId());
    }

    /**
     * Registers the same table as the no-arg constructor and then sets agentId. The order is
     * harmless because the handlers read agentId only when they run.
     */
    public IntentionExecutorCallBackImpl(String agentId) {
        this.consumers = new SwitchConsumer<>();
        consumers.addCommand(IntentionExecutorInterface.CommanderCode.CALL_DECISION_SERVICE.name(),
                msg -> {
                    handleCallDecisionService(msg);
                });
        consumers.addCommand(IntentionExecutorInterface.CommanderCode.EXECUTOR_FINISHED.name(),
                msg -> {
                    handleExecutorFinished(msg);
                });
        consumers.addCommand(IntentionExecutorInterface.CommanderCode.START_TIMER.name(),
                msg -> {
                    handleStartTimer(msg);
                });
        consumers.addCommand(IntentionExecutorInterface.CommanderCode.REMOVE_TIMER.name(),
                msg -> {
                    handleRemoveTimer(msg);
                });
        consumers.addCommand(IntentionExecutorInterface.CommanderCode.SEND_ACTION_TO_EXECUTOR.name(),
                msg -> {
                    handleSendActionToExecutor(msg);
                });
        consumers.addCommand(IntentionExecutorInterface.CommanderCode.SEND_INSERT_RESULT.name(),
                msg -> {
                    handleSendInsertResult(msg);
                });
        consumers.addCommand(IntentionExecutorInterface.CommanderCode.UPLOAD_CLIENT_INFO.name(),
                msg -> {
                    handleUploadClientInfo(msg);
                });
        consumers.addCommand(IntentionExecutorInterface.CommanderCode.SEND_APP_DIALOG_FINISHED.name(),
                msg -> {
                    handleSendAppDialogFinished(msg);
                });
        consumers.addCommand(IntentionExecutorInterface.CommanderCode.SEND_APP_CONTINUE_DIALOG.name(),
                msg -> {
                    handleSendAppContinueDialog(msg);
                });
        consumers.addCommand(IntentionExecutorInterface.CommanderCode.SEND_POST_MESSAGE.name(),
                msg -> { handlePostMessage(msg);
                });
        consumers.addCommand(IntentionExecutorInterface.CommanderCode.SEND_APP_REJECT_RECOGNIZE.name(),
                msg -> {
                    handleSendAppRejectRecognize(msg);
                });
        this.agentId = agentId;
    }

}
