/*
 * Delivers messages to a unit on the right thread: units that ask for the main thread get a
 * main-looper Handler post, and the others go to the HandlerExecutor with the unit name passed
 * along. Each delivery sets the message target, lets the unit handle it, then passes it to the
 * unit's listeners when the unit is a BaseVaUnit. askMessage instead runs the same steps
 * synchronously on the calling thread and returns the reply.
 */
package com.huawei.vassistant.phonebase.messagebus;

import android.os.Handler;
import android.os.Looper;

import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.phonebase.messagebus.executor.HandlerExecutor;
import com.huawei.vassistant.phonebase.messagebus.executor.HandlerPool;
import com.huawei.vassistant.phonebase.util.VaLog;

/**
 * 消息存根
 *
 */
public class VaMessageStub {
    public Handler mainHandler;
    public HandlerExecutor executor;

    /**
     * default constructor
     */
    public VaMessageStub() {
        mainHandler = new Handler(Looper.getMainLooper());
        executor = new HandlerPool();
    }

    /**
     * sendMessageDelayed
     *
     * @param unit VaUnit
     * @param message VaMessage
     * @param delayTime delayTime
     */
    public void postMessageDelayed(VaUnit unit, VaMessage message, long delayTime) {
        if (unit.isRunInMainThread()) {
            // The delay applies on both paths; Handler.postDelayed takes delayTime in
            // milliseconds.
            mainHandler.postDelayed(() -> dealPostMessage(unit, message), delayTime);
        } else {
            VaLog.debug("VaMessageStub", "postMessageDelayed message: {}", message.getEventType());
            executor.executeDelayed(() -> dealPostMessage(unit, message), delayTime, unit.unitName().name());
        }
    }

    /**
     * askMessage
     *
     * @param unit VaUnit
     * @param message VaMessage
     * @return VaMessage
     */
    public VaMessage askMessage(VaUnit unit, VaMessage message) {
        // A one-element array lets the lambda store the reply. It starts as EMPTY, so a unit that
        // does not reply during process or dispatch yields EMPTY, and a reply made later is not
        // seen by this caller; any callback already set on the message is replaced.
        final VaMessage[] reply = {VaMessage.empty()};
        message.setCallback(resultMsg -> reply[0] = resultMsg);
        dealAskMessage(unit, message);
        return reply[0] == null ? VaMessage.empty() : reply[0];
    }

    public final void dealAskMessage(VaUnit unit, VaMessage message) {
        VaLog.debug("VaMessageStub", "dealAskMessage unitName: {} event: {}", unit.unitName(), message.getEventType());
        message.setTarget(unit.unitName());
        // Ask messages always go to process whatever their mode, and the unit runs before its
        // listeners.
        unit.process(message);
        ClassUtil.castToOptional(unit, BaseVaUnit.class).ifPresent(baseUnit -> baseUnit.dispatch(message));
    }

    public final void dealPostMessage(VaUnit unit, VaMessage message) {
        VaLog.debug("VaMessageStub", "dealPostMessage unitName: {} event: {}", unit.unitName(), message.getEventType());
        message.setTarget(unit.unitName());
        // mode 为 1 表示回复消息
        if (message.getMode() == 1) {
            unit.processResponse(message);
        } else {
            unit.process(message);
        }
        // Listeners see the message only after the unit has handled it.
        ClassUtil.castToOptional(unit, BaseVaUnit.class).ifPresent(baseUnit -> baseUnit.dispatch(message));
    }

    /**
     * postMessage
     *
     * @param unit VaUnit
     * @param message VaMessage
     */
    public void postMessage(VaUnit unit, VaMessage message) {
        if (unit.isRunInMainThread()) {
            mainHandler.post(() -> dealPostMessage(unit, message));
        } else {
            VaLog.debug("VaMessageStub", "postMessage message: {}", message.getEventType());
            executor.executePriority(() -> dealPostMessage(unit, message), unit.unitName().name());
        }
    }
}
