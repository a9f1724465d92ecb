/*
 * Static entry point to the bus that forwards each call to the VaUnitManager singleton. Post-style
 * calls queue delivery on the target unit's main thread or handler pool and return immediately.
 * Ask-style calls dispatch on the calling thread and return the reply or VaMessage.EMPTY.
 * Registering a listener also retries stored sticky messages.
 */
package com.huawei.vassistant.base.messagebus;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.messagebus.api.VaEventInterface;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.api.VaUnit;
import com.huawei.vassistant.base.messagebus.api.VaUnitNameInterface;

import java.util.List;
import java.util.Optional;

/**
 * 消息总线
 *
 */
public class VaMessageBus {
    /**
     * Runs the target unit and its listeners synchronously and returns the last reply made during
     * that dispatch; a unit that replies later or on another thread leaves the result EMPTY.
     */
    public static VaMessage ask(VaUnitNameInterface name, VaMessage message) {
        return VaUnitManager.getInstance().askMessage(name, message);
    }

    /**
     * Despite the parameter name, source is the unit being asked; the message carries no payload.
     */
    public static VaMessage askEvent(VaUnitNameInterface source, @NonNull VaEventInterface event) {
        return VaUnitManager.getInstance().askMessage(source, new VaMessage(event));
    }

    /**
     * Matches on VaUnitNameInterface.type(); when several units share a type, which one is found
     * depends on ConcurrentHashMap iteration order.
     */
    public static Optional<VaUnit> getUnit(String unitId) {
        return VaUnitManager.getInstance().findUnitByType(unitId);
    }

    /**
     * Passing VaUnitName.ALL posts the same message to every registered unit; an unknown target is
     * dropped with a debug log.
     */
    public static void post(VaUnitNameInterface target, VaMessage message) {
        VaUnitManager.getInstance().post(target, message);
    }

    public static void postEvent(VaUnitNameInterface target, @NonNull VaEventInterface event) {
        VaUnitManager.getInstance().post(target, new VaMessage(event));
    }

    public static void postEventWithPayload(VaUnitNameInterface target, @NonNull VaEventInterface event, Object object) {
        VaUnitManager.getInstance().post(target, new VaMessage(event, object));
    }

    public static void postByType(String type, VaMessage message) {
        VaUnitManager.getInstance().postByType(type, message);
    }

    /**
     * A null list is ignored. The same message instance goes to each target, so the sticky flag
     * and target field are shared, and target ends up holding whichever unit dispatched last.
     */
    public static void postToAll(List<VaUnitNameInterface> targetList, VaMessage message) {
        if (targetList == null) {
            return;
        }
        for (VaUnitNameInterface target : targetList) {
            VaUnitManager.getInstance().post(target, message);
        }
    }

    /**
     * For main-thread units, time is a Handler delay in milliseconds; for pool units it is passed
     * to HandlerExecutor.executeDelayed.
     */
    public static void postDelayed(VaUnitNameInterface target, VaMessage message, long time) {
        VaUnitManager.getInstance().postDelayed(target, message, time);
    }

    /**
     * Marks the message sticky before posting; it is stored only if the target unit has no
     * listener that accepts its event as sticky.
     */
    public static void postSticky(VaUnitNameInterface target, VaMessage message) {
        VaUnitManager.getInstance().postSticky(target, message);
    }

    /**
     * After the listener is added, every stored sticky message of every unit is redelivered, and
     * those that reach a listener are discarded.
     */
    public static void registerListener(VaUnitNameInterface target, VaEventListener listener) {
        VaUnitManager.getInstance().addListener(target, listener);
    }

    public static void registerUnit(VaUnit unit) {
        VaUnitManager.getInstance().registerUnit(unit);
    }

    /**
     * Builds a message whose caller is target and reply-posts object to it with sendType 1 and
     * this event, so the target's processResponse and onResponse receive it.
     */
    public static void replyTo(VaUnitNameInterface target, VaEventInterface event, Object object) {
        new VaMessage(event, object, target).reply(object);
    }

    public static void unregisterListener(VaUnitNameInterface target, VaEventListener listener) {
        VaUnitManager.getInstance().removeListener(target, listener);
    }

    // The names below are the names some callers use for the sends above.
    public static void send(VaUnitNameInterface target, VaMessage message) {
        post(target, message);
    }

    public static void send(VaUnitNameInterface target, @NonNull VaEventInterface event) {
        postEvent(target, event);
    }

    public static void sendMessage(VaUnitNameInterface target, VaMessage message) {
        post(target, message);
    }

    public static void sendMessage(VaUnitNameInterface target, @NonNull VaEventInterface event) {
        postEvent(target, event);
    }

    public static void postMessage(VaUnitNameInterface target, VaMessage message) {
        post(target, message);
    }

    public static void publish(VaUnitNameInterface target, VaMessage message) {
        post(target, message);
    }

    public static void publish(VaUnitNameInterface target, @NonNull VaEventInterface event) {
        postEvent(target, event);
    }

    public static void publish(VaUnitNameInterface target, @NonNull VaEventInterface event, Object object) {
        postEventWithPayload(target, event, object);
    }

    public static void sendEvent(VaUnitNameInterface target, @NonNull VaEventInterface event) {
        postEvent(target, event);
    }

    public static void publishEvent(VaUnitNameInterface target, @NonNull VaEventInterface event) {
        postEvent(target, event);
    }

    /**
     * Posts to one target just like postEvent; the event reaches every unit only when target is
     * VaUnitName.ALL.
     */
    public static void broadcast(VaUnitNameInterface target, @NonNull VaEventInterface event) {
        postEvent(target, event);
    }

    public static void publishDelayed(VaUnitNameInterface target, VaMessage message, long time) {
        postDelayed(target, message, time);
    }

    public static VaMessage callSync(VaUnitNameInterface name, VaMessage message) {
        return ask(name, message);
    }

    public static VaMessage askMessage(VaUnitNameInterface name, VaMessage message) {
        return ask(name, message);
    }

    public static VaMessage call(VaUnitNameInterface source, @NonNull VaEventInterface event) {
        return askEvent(source, event);
    }

    public static VaMessage query(VaUnitNameInterface source, @NonNull VaEventInterface event) {
        return askEvent(source, event);
    }

    public static void subscribe(VaUnitNameInterface target, VaEventListener listener) {
        registerListener(target, listener);
    }

    public static void register(VaUnitNameInterface target, VaEventListener listener) {
        registerListener(target, listener);
    }

    public static void unsubscribe(VaUnitNameInterface target, VaEventListener listener) {
        unregisterListener(target, listener);
    }

    public static void unregister(VaUnitNameInterface target, VaEventListener listener) {
        unregisterListener(target, listener);
    }
}
