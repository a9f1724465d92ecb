/*
 * Delivers messages to a unit and its listeners. Asynchronous posts are queued on the main
 * Looper's Handler or on a lazily created HandlerPool given the unit's type. Each one eventually
 * runs dispatchToUnit, which calls process or processResponse depending on sendType and then
 * notifies listeners. Sticky messages that reach no listener are kept in stickyMessages until
 * pruneStickyMessages delivers them. sendForResult instead dispatches on the calling thread and
 * captures a reply through the message callback.
 */
package com.huawei.vassistant.base.messagebus;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.api.VaUnit;
import com.huawei.vassistant.base.messagebus.executor.HandlerExecutor;
import com.huawei.vassistant.base.messagebus.executor.HandlerPool;
import com.huawei.vassistant.base.util.VaLog;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * 消息发送
 */
class VaMessageStub {
    /**
     * Pairs of target unit and message; adds and prunes happen under lock.
     */
    public LimitStickyList<Pair<VaUnit, VaMessage>> stickyMessages = new LimitStickyList<>(20);

    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public final Object lock = new Object();

    public HandlerExecutor executor;

    public VaMessageStub() {
    }

    public static void storeMessage(VaMessage[] ref, VaMessage message) {
        ref[0] = message;
    }

    /**
     * The callback keeps the last reply given during dispatch; because dispatch finishes before
     * this returns, only replies made synchronously are captured.
     */
    public VaMessage sendForResult(final VaUnit unit, VaMessage message) {
        final VaMessage[] result = {VaMessage.getEmpty()};
        message.setCallback(it -> storeMessage(result, it));
        dispatch(unit, message);
        return result[0] == null ? VaMessage.getEmpty() : result[0];
    }

    /**
     * Unlike dispatchToUnit, this ignores sendType and never stores sticky messages.
     */
    public final void dispatch(final VaUnit unit, final VaMessage message) {
        message.setTarget(unit.unitName());
        unit.process(message);
        deliver(message, unit.getEventListeners());
    }

    public final void dispatchToUnit(VaUnit unit, VaMessage message) {
        message.setTarget(unit.unitName());
        if (message.getSendType() == 1) {
            unit.processResponse(message);
        } else {
            unit.process(message);
        }
        // For a sticky message this counts only listeners that accept its event as sticky, so the
        // message is still stored when listeners exist but none of them accepts it.
        int sendCount = deliver(message, unit.getEventListeners());
        if (sendCount == 0) {
            if (message.isSticky()) {
                synchronized (lock) {
                    stickyMessages.add(new Pair<>(unit, message));
                }
            }
        }
    }

    public final int deliver(VaMessage message, List<VaEventListener> listeners) {
        // Returns the number of listeners notified: three listeners with one accepting a sticky
        // event gives 1, and no listeners gives 0.
        if (listeners.isEmpty()) {
            return 0;
        }
        if (!message.isSticky()) {
            return notifyListeners(message, listeners);
        } else {
            return listeners.stream()
                    .filter(listener -> isStickyFor(message, listener))
                    .mapToInt(listener -> deliverTo(message, listener))
                    .sum();
        }
    }

    public static boolean isStickyFor(VaMessage message, VaEventListener listener) {
        return listener.isSticky(message.getEvent());
    }

    public final int notifyListeners(VaMessage message, List<VaEventListener> listeners) {
        for (VaEventListener listener : listeners) {
            if (message.getSendType() == 1) {
                listener.onResponse(message);
            } else {
                listener.onReceive(message);
            }
        }
        return listeners.size();
    }

    public final int deliverTo(VaMessage message, VaEventListener listener) {
        return notifyListeners(message, Stream.of(listener).collect(Collectors.toList()));
    }

    public final void dispatchOnMainThread(VaUnit unit, VaMessage message) {
        dispatchToUnit(unit, message);
    }

    public final void dispatchOnPool(VaUnit unit, VaMessage message) {
        dispatchToUnit(unit, message);
    }

    public final void dispatchDelayedOnMainThread(VaUnit unit, VaMessage message) {
        dispatchToUnit(unit, message);
    }

    public final void dispatchDelayedOnPool(VaUnit unit, VaMessage message) {
        dispatchToUnit(unit, message);
    }

    /**
     * True when at least one current listener received the pair's message, which lets removeIf
     * drop the pair.
     */
    public final boolean deliverSticky(Pair<VaUnit, VaMessage> pair) {
        return deliver(pair.second, pair.first.getEventListeners()) > 0;
    }

    public final void ensureExecutor() {
        synchronized (lock) {
            if (executor == null) {
                executor = new HandlerPool();
            }
        }
    }

    public void postMessage(VaUnit unit, VaMessage message) {
        if (unit.isRunInMainThread()) {
            mainHandler.post(() -> dispatchOnMainThread(unit, message));
        } else {
            // executor starts null and is created on the first pool post.
            ensureExecutor();
            executor.executePriority(() -> {
                dispatchOnPool(unit, message);
            }, unit.unitName().type());
        }
    }

    public void postMessageDelayed(VaUnit unit, VaMessage message, long time) {
        VaLog.debug("VaMessageStub", "postMessageDelayed message: {}", message.getEvent());
        if (unit.isRunInMainThread()) {
            mainHandler.postDelayed(() -> dispatchDelayedOnMainThread(unit, message), time);
        } else {
            ensureExecutor();
            executor.executeDelayed(() -> dispatchDelayedOnPool(unit, message), time,
                    unit.unitName().type());
        }
    }

    public void pruneStickyMessages() {
        synchronized (lock) {
            // Runs on the thread that registered the listener, with lock held; each pair delivered
            // to at least one listener is removed and the rest stay.
            stickyMessages.removeIf(this::deliverSticky);
        }
    }
}
