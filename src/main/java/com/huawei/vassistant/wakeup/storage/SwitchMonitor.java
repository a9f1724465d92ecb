/*
 * Keeps an in-memory copy of seven system settings and keeps it current through content observers.
 * Each register method builds an anonymous Content whose update() reads one setting and stores it
 * in values. It calls update() once to seed the cache, then wraps the Content in a
 * SystemContentObserver that re-runs update() on each change notification. The observers map,
 * keyed by setting name, tracks what is registered and also gates updateCachedValue. Drive-mode
 * updates also send enter/exit events to the registered listeners. All access to listeners is
 * synchronized on the map itself.
 */
package com.huawei.vassistant.wakeup.storage;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.util.ArrayMap;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.wakeup.util.Logger;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

/**
 * 监听系统设置中的开关并缓存其值
 *
 */
class SwitchMonitor {

    // 缓存的开关值，键为设置项名称
    public final Map<String, Object> values = Collections.synchronizedMap(new ArrayMap<>(1));

    // 观察者，用作生命周期管理
    public final Map<String, SystemContentObserver> observers = new ArrayMap<>(1);

    /**
     * Keyed by the listener's hashCode, so adding the same listener twice keeps one entry.
     * Insertion order is the order of dispatch.
     */
    public final Map<Integer, VaEventListener> listeners = new LinkedHashMap<>();

    /**
     * Existing observers are unregistered and dropped first, so repeated calls do not stack
     * duplicate registrations. Each register call reads its setting immediately, so the cache is
     * filled for all seven keys when this returns.
     */
    public void registerObservers() {
        Logger.info("SystemContentCache", "create");
        for (SystemContentObserver observer : observers.values()) {
            observer.unregisterContent();
        }
        observers.clear();
        registerSoundTriggerEnabledObserver();
        registerDriveModeObserver();
        registerHiCarRunningObserver();
        registerVrHeadsetObserver();
        registerBluetoothPrivateVrObserver();
        registerSoundTriggerTypeObserver();
        registerKeySwitchCoordinateObserver();
    }

    /**
     * Clearing values makes getCachedValue return empty for every key, and clearing observers
     * makes updateCachedValue a no-op until registerObservers runs again.
     */
    public void destroy() {
        Logger.info("SystemContentCache", "destroy");
        for (SystemContentObserver observer : observers.values()) {
            observer.unregisterContent();
        }
        observers.clear();
        values.clear();
        synchronized (listeners) {
            listeners.clear();
        }
    }

    /**
     * Only Integer entries count; a missing key gives Optional.empty(), which the manager turns
     * into a store read.
     */
    public Optional<Integer> getCachedValue(String key) {
        Object value = values.get(key);
        if (value instanceof Integer) {
            return Optional.of((Integer) value);
        }
        return Optional.empty();
    }

    /**
     * Same pattern for every setting: update() runs before registerContent, so the value is cached
     * before any change can be observed. update() returns this, so the same Content object is
     * handed to the observer. The map key must match the cache key for updateCachedValue to accept
     * writes.
     */
    public final void registerBluetoothPrivateVrObserver() {
        observers.put("huawei_bluetooth_has_private_vr",
                new SystemContentObserver(null).registerContent(
                new SystemContentObserver.Content() {
                    @Override
                    public Uri getUri() {
                        return Settings.Secure.getUriFor("huawei_bluetooth_has_private_vr");
                    }

                    @Override
                    public SystemContentObserver.Content update() {
                        // An absent setting is read as 0, i.e. off.
                        int value = Settings.Secure.getInt(AppConfig.getAppContext().getContentResolver(),
                                "huawei_bluetooth_has_private_vr", 0);
                        Logger.info("SystemContentCache", "update huawei_bluetooth_has_private_vr into " + value);
                        values.put("huawei_bluetooth_has_private_vr", value);
                        return this;
                    }
                }.update()));
    }

    public final void registerKeySwitchCoordinateObserver() {
        observers.put("key_switch_coordinate",
                new SystemContentObserver(null).registerContent(
                        new SystemContentObserver.Content() {
                            @Override
                            public Uri getUri() {
                                return Settings.Secure.getUriFor("key_switch_coordinate");
                            }

                            @Override
                            public SystemContentObserver.Content update() {
                                // Default 1, kept in step with the fallback in
                                // SwitchManager.isKeySwitchCoordinateEnabled.
                                int value = Settings.Secure.getInt(AppConfig.getAppContext().getContentResolver(),
                                        "key_switch_coordinate", 1);
                                Logger.info("SystemContentCache", "update key_switch_coordinate into " + value);
                                values.put("key_switch_coordinate", value);
                                return this;
                            }
                        }.update()));
    }

    public final void registerDriveModeObserver() {
        observers.put("drivemode_state",
                new SystemContentObserver(null).registerContent(
                new SystemContentObserver.Content() {
                    @Override
                    public Uri getUri() {
                        return Settings.Secure.getUriFor("drivemode_state");
                    }

                    @Override
                    public SystemContentObserver.Content update() {
                        int value = Settings.Secure.getInt(AppConfig.getAppContext().getContentResolver(),
                                "drivemode_state", 0);
                        Logger.info("SystemContentCache", "update drivemode_state into " + value);
                        values.put("drivemode_state", value);
                        // Dispatch is posted to an executor rather than run on the calling thread.
                        // It happens on every update, including the initial one during
                        // registration, so listeners added earlier get an event as soon as
                        // observers are registered. value is captured as an effectively final
                        // local.
                        AppExecutors.executePriority2(() -> dispatchDriveMode(value), PhoneUnitName.WAKEUP.type());
                        return this;
                    }

                    // 通知所有监听者进入或退出驾驶模式
                    public final void dispatchDriveMode(int value) {
                        // Locks the same monitor as add, remove and destroy, so the map cannot
                        // change during iteration.
                        synchronized (listeners) {
                            for (VaEventListener listener: listeners.values()) {
                                if (listener != null) {
                                    // Only exactly 1 sends ENTER_DRIVEMODE; any other value, e.g.
                                    // 0 or 2, sends EXIT_DRIVEMODE.
                                    listener.onReceive(new VaMessage(value == 1 ?
                                        PhoneEvent.ENTER_DRIVEMODE : PhoneEvent.EXIT_DRIVEMODE));
                                }
                            }
                        }
                    }
                }.update()));
    }

    public final void registerHiCarRunningObserver() {
        observers.put("hicar_running_status",
                new SystemContentObserver(null).registerContent(new SystemContentObserver.Content() {
            @Override
            public Uri getUri() {
                // Watched in the Global settings namespace, unlike the Secure settings used by
                // most other keys.
                return Settings.Global.getUriFor("hicar_running_status");
            }

            @Override
            public SystemContentObserver.Content update() {
                int value = Settings.Global.getInt(AppConfig.getAppContext().getContentResolver(),
                        "hicar_running_status", 0);
                Logger.info("SystemContentCache", "update hicar_running_status into " + value);
                values.put("hicar_running_status", value);
                return this;
            }
        }.update()));
    }

    public final void registerSoundTriggerEnabledObserver() {
        observers.put("hw_soundtrigger_enabled",
                new SystemContentObserver(null).registerContent(
                new SystemContentObserver.Content() {
                    @Override
                    public Uri getUri() {
                        return Settings.Secure.getUriFor("hw_soundtrigger_enabled");
                    }

                    @Override
                    public SystemContentObserver.Content update() {
                        int value = Settings.Secure.getInt(AppConfig.getAppContext().getContentResolver(),
                                "hw_soundtrigger_enabled", 0);
                        Logger.info("SystemContentCache", "update hw_soundtrigger_enabled into " + value);
                        values.put("hw_soundtrigger_enabled", value);
                        return this;
                    }
                }.update()));
    }

    public final void registerVrHeadsetObserver() {
        observers.put("vr_headset_status",
                new SystemContentObserver(null).registerContent(
                new SystemContentObserver.Content() {
                    @Override
                    public Uri getUri() {
                        // Watched in the System settings namespace.
                        return Settings.System.getUriFor("vr_headset_status");
                    }

                    @Override
                    public SystemContentObserver.Content update() {
                        int value = Settings.System.getInt(AppConfig.getAppContext().getContentResolver(),
                                "vr_headset_status", 0);
                        Logger.info("SystemContentCache", "update vr_headset_status into " + value);
                        values.put("vr_headset_status", value);
                        return this;
                    }
                }.update()));
    }

    public final void registerSoundTriggerTypeObserver() {
        observers.put("hw_soundtrigger_type",
                new SystemContentObserver(null).registerContent(
                new SystemContentObserver.Content() {
                    @Override
                    public Uri getUri() {
                        return Settings.Secure.getUriFor("hw_soundtrigger_type");
                    }

                    @Override
                    public SystemContentObserver.Content update() {
                        // Default 1, so an unset engine type does not count as type 2.
                        int value = Settings.Secure.getInt(AppConfig.getAppContext().getContentResolver(),
                                "hw_soundtrigger_type", 1);
                        Logger.info("SystemContentCache", "update hw_soundtrigger_type into " + value);
                        values.put("hw_soundtrigger_type", value);
                        return this;
                    }
                }.update()));
    }

    /**
     * A null listener is logged and ignored instead of being stored.
     */
    public void addListener(VaEventListener eventListener) {
        if (eventListener == null) {
            VaLog.error("SystemContentCache", "register eventListener is null");
            return;
        }
        VaLog.debug("SystemContentCache", "register eventListener {}", eventListener);
        synchronized (listeners) {
            listeners.put(eventListener.hashCode(), eventListener);
        }
    }

    /**
     * Ignored for keys with no registered observer, e.g. before registerObservers or after
     * destroy. A later change notification overwrites the value with the re-read setting.
     */
    public void updateCachedValue(String key, int value) {
        if (observers.containsKey(key)) {
            values.put(key, value);
        }
    }

    /**
     * Removes whatever entry shares this listener's hashCode.
     */
    public void removeListener(VaEventListener eventListener) {
        if (eventListener == null) {
            VaLog.error("SystemContentCache", "unRegister eventListener is null");
            return;
        }
        VaLog.debug("SystemContentCache", "remove eventListener {}", eventListener.getClass());
        synchronized (listeners) {
            listeners.remove(eventListener.hashCode());
        }
    }

    public static class SystemContentObserver extends ContentObserver {
        /**
         * Replaced by registerContent. onChange copies it to a local so the null check and the
         * update call use the same reference.
         */
        public Content content;

        public SystemContentObserver(Handler handler) {
            super(handler);
        }

        /**
         * With a null Content or URI, the Content is stored but nothing is registered, so it never
         * fires. Registration failures are logged and swallowed, and this is returned anyway. The
         * cache then keeps its initial value without further updates.
         */
        public SystemContentObserver registerContent(Content newContent) {
            this.content = newContent;
            if (content == null || content.getUri() == null) {
                return this;
            }
            try {
                // notifyForDescendants is false, so only changes to this exact URI trigger
                // onChange.
                AppConfig.getAppContext().getContentResolver().registerContentObserver(
                        content.getUri(), false, this);
            } catch (SecurityException | IllegalArgumentException e) {
                VaLog.error("SystemContentCache", "register Exception");
            }
            return this;
        }

        public void unregisterContent() {
            try {
                // Failure is logged and not rethrown, so teardown in registerObservers and destroy
                // goes on for the remaining observers.
                AppConfig.getAppContext().getContentResolver().unregisterContentObserver(this);
            } catch (IllegalArgumentException e) {
                VaLog.error("SystemContentCache", "unregister Exception");
            }
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Content current = content;
            if (current != null) {
                // Re-reads the setting and updates the cache; for drive mode, this also dispatches
                // the event.
                current.update();
            }
        }

        /**
         * getUri names what to watch. update re-reads the setting, stores it and returns itself so
         * it can be chained into registerContent.
         */
        public interface Content {
            Uri getUri();

            Content update();
        }
    }
}
