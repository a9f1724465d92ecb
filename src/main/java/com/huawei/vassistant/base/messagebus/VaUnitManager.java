/*
 * Keeps registered units in a ConcurrentHashMap keyed by unit name and routes messages to them
 * through one VaMessageStub. Posts go through resolveUnit, which drops null or unknown targets and
 * fans VaUnitName.ALL out to every unit by posting to each unit's own name. askMessage instead
 * dispatches synchronously to get a reply. Listener calls find the unit by name, and adding a
 * listener retries stored sticky messages. A single shared instance is reached through
 * getInstance.
 */
package com.huawei.vassistant.base.messagebus;

import android.text.TextUtils;

import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.api.VaUnit;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.messagebus.api.VaUnitNameInterface;
import com.huawei.vassistant.base.util.VaLog;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 总线管理器
 *
 */
public class VaUnitManager {
    /**
     * Registering a unit whose name is already present replaces the earlier unit without calling
     * its release.
     */
    public Map<VaUnitNameInterface, VaUnit> units;

    public VaMessageStub messageStub;

    public VaUnitManager() {
        units = new ConcurrentHashMap<>();
        messageStub = new VaMessageStub();
    }

    public static VaUnitManager getInstance() {
        return SingletonHolder.get();
    }

    public static void registerListener(VaEventListener l, VaUnit unit) {
        unit.register(l);
    }

    public static void unregisterListener(VaEventListener l, VaUnit unit) {
        unit.unRegister(l);
    }

    /**
     * Null inputs and unknown targets return VaMessage.EMPTY rather than null. VaUnitName.ALL is
     * not fanned out here and is looked up like any other name.
     */
    public VaMessage askMessage(VaUnitNameInterface target, VaMessage message) {
        if (target == null || message == null) {
            VaLog.error("VaUnitManager", "askMessage error");
            return VaMessage.getEmpty();
        }
        VaUnit unit = units.get(target);
        if (unit == null) {
            VaLog.error("VaUnitManager", "askMessage error, not find {}", target);
            return VaMessage.getEmpty();
        }
        return messageStub.sendForResult(unit, message);
    }

    /**
     * Each unit is posted separately under its own name, so each is queued according to its own
     * thread choice.
     */
    public final void broadcast(VaMessage message) {
        units.values().forEach(unit -> broadcastTo(message, unit));
    }

    public Optional<VaUnit> findUnit(VaUnitNameInterface unitName) {
        if (unitName == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(units.get(unitName));
    }

    public Optional<VaUnit> findUnitByType(String type) {
        if (TextUtils.isEmpty(type)) {
            return Optional.empty();
        }
        // Returns the first match in map iteration order, which ConcurrentHashMap does not fix.
        for (Map.Entry<VaUnitNameInterface, VaUnit> entry : units.entrySet()) {
            if (type.equals(entry.getKey().type())) {
                return Optional.ofNullable(entry.getValue());
            }
        }
        VaLog.i("VaUnitManager", "getUnit empty: {}", type);
        return Optional.empty();
    }

    public final void broadcastTo(VaMessage message, VaUnit unit) {
        post(unit.unitName(), message);
    }

    public final void sendToUnit(VaMessage message, VaUnit unit) {
        post(unit.unitName(), message);
    }

    public final void postOnUnit(VaMessage message, VaUnit unit) {
        messageStub.postMessage(unit, message);
    }

    public final void postDelayedOnUnit(VaMessage message, long time, VaUnit unit) {
        messageStub.postMessageDelayed(unit, message, time);
    }

    public void post(VaUnitNameInterface target, VaMessage message) {
        resolveUnit(target, message).ifPresent(targetUnit -> postOnUnit(message, targetUnit));
    }

    public void postByType(String type, VaMessage message) {
        findUnitByType(type).ifPresent(unit -> sendToUnit(message, unit));
    }

    public void postDelayed(VaUnitNameInterface target, VaMessage message, long time) {
        resolveUnit(target, message).ifPresent(targetUnit -> postDelayedOnUnit(message, time, targetUnit));
    }

    public void postSticky(VaUnitNameInterface target, VaMessage message) {
        // A null message skips the flag and is then rejected by resolveUnit with an error log.
        if (message != null) {
            message.setSticky(true);
        }
        post(target, message);
    }

    public final Optional<VaUnit> resolveUnit(VaUnitNameInterface target, VaMessage message) {
        if (target == null || message == null) {
            VaLog.error("VaUnitManager", "postMessage error: {}", target);
            return Optional.empty();
        }
        // Compared by identity, so only the VaUnitName.ALL constant itself triggers the broadcast;
        // returning empty keeps the caller from posting a second time.
        if (target == VaUnitName.ALL) {
            broadcast(message);
            return Optional.empty();
        }
        VaUnit targetUnit = units.get(target);
        if (targetUnit == null) {
            VaLog.debug("VaUnitManager", "not find unit");
            return Optional.empty();
        }
        return Optional.of(targetUnit);
    }

    public void addListener(VaUnitNameInterface target, VaEventListener listener) {
        findUnit(target).ifPresent(unit -> registerListener(listener, unit));
        // Runs even when the target is not found, and retries sticky messages held for all units,
        // not just this one.
        messageStub.pruneStickyMessages();
    }

    public void registerUnit(VaUnit unit) {
        if (unit == null) {
            VaLog.i("VaUnitManager", "registerUnit null");
            return;
        }
        VaLog.debug("VaUnitManager", "registerUnit : {}", unit.unitName());
        // init runs before the unit is put into units, so no message reaches it before
        // initialisation completes.
        unit.init();
        units.put(unit.unitName(), unit);
    }

    public void removeListener(VaUnitNameInterface unitName, VaEventListener listener) {
        // Unlike addListener, removing a listener leaves stored sticky messages untouched.
        findUnit(unitName).ifPresent(unit1 -> unregisterListener(listener, unit1));
    }

    /**
     * The holder class is initialised on first use, and JVM class initialisation creates INSTANCE
     * exactly once.
     */
    public static class SingletonHolder {
        public static final VaUnitManager INSTANCE = new VaUnitManager();

        public static VaUnitManager get() {
            return INSTANCE;
        }

    }
}
