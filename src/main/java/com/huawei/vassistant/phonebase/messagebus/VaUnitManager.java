/*
 * Keeps the single registry of units by name and routes messages to them through one
 * VaMessageStub. postMessage and postMessageDelayed resolve a name to a unit, or broadcast when
 * the name is ALL. askMessage looks up one unit and returns its synchronous reply. Null names or
 * messages and unknown units are logged and dropped, or answered with the empty message for asks.
 */
package com.huawei.vassistant.phonebase.messagebus;

import com.huawei.vassistant.phonebase.util.VaLog;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * vaunitmanager
 *
 */
public class VaUnitManager {
    private static final String TAG = "VaUnitManager";
    /**
     * ConcurrentHashMap rejects null keys, which is why each lookup checks for a null name first.
     */
    public Map<VaUnitName, VaUnit> units = new ConcurrentHashMap<>();
    public VaMessageStub messageStub;

    private VaUnitManager() {
        messageStub = new VaMessageStub();
    }

    /**
     * getInstance
     *
     * @return VaUnitManager
     */
    public static VaUnitManager getInstance() {
        return SingletonHolder.getInstance();
    }

    public Optional<VaUnit> getUnit(VaUnitName name) {
        VaLog.debug(TAG, "getUnit : {}", name);
        if (name == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(units.get(name));
    }

    /**
     * registerUnit
     *
     * @param unit VaUnit
     */
    public void registerUnit(VaUnit unit) {
        if (unit == null) {
            VaLog.warn(TAG, "registerUnit null");
            return;
        }
        VaLog.debug(TAG, "registerUnit : {}", unit.unitName());
        // init runs before the unit is stored, so messages cannot reach it until init returns; a
        // second unit with the same name replaces the first without release being called.
        unit.init();
        units.put(unit.unitName(), unit);
    }

    /**
     * postMessageDelayed
     *
     * @param name VaUnitName
     * @param message VaMessage
     * @param delayTime delayTime
     */
    public void postMessageDelayed(VaUnitName name, VaMessage message, long delayTime) {
        if (name == null || message == null) {
            VaLog.error(TAG, "postMessageDelayed error");
            return;
        }
        // ALL broadcasts immediately; the delay is not applied on this path.
        if (name == VaUnitName.ALL) {
            broadcast(message);
        } else {
            VaUnit unit = units.get(name);
            if (unit == null) {
                VaLog.error(TAG, "not find unit");
                return;
            }
            messageStub.postMessageDelayed(unit, message, delayTime);
        }
    }

    /**
     * postMessage
     *
     * @param name VaUnitName
     * @param message VaMessage
     */
    public void postMessage(VaUnitName name, VaMessage message) {
        if (name == null || message == null) {
            VaLog.error(TAG, "postMessage error");
            return;
        }
        if (name == VaUnitName.ALL) {
            broadcast(message);
        } else {
            VaUnit unit = units.get(name);
            if (unit == null) {
                VaLog.error(TAG, "not find unit");
                return;
            }
            messageStub.postMessage(unit, message);
        }
    }

    public final void broadcast(VaMessage message) {
        // The same message object is posted to every registered unit, each through postMessage
        // with its own name.
        units.values().forEach(unit -> postMessage(unit.unitName(), message));
    }

    /**
     * askMessage
     *
     * @param name VaUnitName
     * @param message VaMessage
     * @return VaMessage
     */
    public VaMessage askMessage(VaUnitName name, VaMessage message) {
        if (name == null || message == null) {
            VaLog.error(TAG, "askMessage error");
            return VaMessage.empty();
        }
        // ALL is not broadcast here; it is looked up like any other name.
        VaUnit unit = units.get(name);
        if (unit == null) {
            VaLog.error(TAG, "askMessage error");
            return VaMessage.empty();
        }
        return messageStub.askMessage(unit, message);
    }

    private static class SingletonHolder {
        /**
         * Created once, on the first getInstance call, when the JVM initialises the holder class;
         * the private constructor keeps other instances out.
         */
        public static final VaUnitManager INSTANCE = new VaUnitManager();

        public SingletonHolder() {
        }

        public static VaUnitManager getInstance() {
            return INSTANCE;
        }
    }
}
