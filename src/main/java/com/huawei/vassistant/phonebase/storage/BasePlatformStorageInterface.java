package com.huawei.vassistant.phonebase.storage;

import com.huawei.vassistant.base.util.VaLog;

/**
 * Storage contract shared by the assistant; only the nested Kv type declares members.
 */
public interface BasePlatformStorageInterface {

    /**
     * A key/value style option store used within the application
     */
    interface Kv {
        /**
         * Get boolean value.
         *
         * @param key The name of the option to retrieve.
         * @param def Value to return if key does not exist.
         * @return Current value of setting.
         */
        boolean getBoolean(String key, boolean def);

        /**
         * Get string value.
         *
         * @param key The name of the option to retrieve.
         * @return Current value of setting.
         */
        String getString(String key);

        /**
         * Get string value.
         *
         * @param key The name of the option to retrieve.
         * @param def Value to return if key does not exist.
         * @return Current value of setting.
         */
        String getString(String key, String def);

        /**
         * Get integer value.
         *
         * @param key The name of the option to retrieve.
         * @param def Value to return if key does not exist.
         * @return Current value of setting.
         */
        int getInt(String key, int def);

        /**
         * Get long value.
         *
         * @param key The name of the option to retrieve.
         * @param def Value to return if key does not exist.
         * @return Current value of setting.
         */
        long getLong(String key, long def);

        /**
         * Get boolean value and if key not exist then set.
         *
         * @param key The name of the option to retrieve.
         * @param def Value to return if key does not exist.
         * @return Current value of setting.
         */
        default boolean getBooleanAndSet(String key, boolean def) {
            // This default ignores any stored value and writes nothing. A store that persists
            // values must override it to both read and store.
            return def;
        }

        /**
         * Get boolean value
         *
         * @param key The name of the option to retrieve.
         * @param def Value to return if key does not exist.
         * @return Current value of setting.
         */
        default boolean getBooleanDirectly(String key, boolean def) {
            // Unless overridden, the Directly variants behave exactly like the ordinary getters,
            // apart from this log line.
            VaLog.i("PlatformStorageInterface", "not support getBooleanDirectly");
            return getBoolean(key, def);
        }

        /**
         * Get int value
         *
         * @param key The name of the option to retrieve.
         * @param def Value to return if key does not exist.
         * @return Current value of setting.
         */
        default int getIntDirectly(String key, int def) {
            VaLog.i("PlatformStorageInterface", "not support getIntDirectly");
            return getInt(key, def);
        }

        /**
         * Get String value
         *
         * @param key The name of the option to retrieve.
         * @param def Value to return if key does not exist.
         * @return Current value of setting.
         */
        default String getStringDirectly(String key, String def) {
            VaLog.i("PlatformStorageInterface", "not support getStringDirectly");
            return getString(key, def);
        }

        /**
         * Sets the string value of the specified preference name.
         *
         * @param key   The name of the preference to modify.
         * @param value The new value for the preference.
         * @return True if the new value was successfully written, false otherwise.
         */
        default boolean set(String key, String value) {
            // Write methods default to reporting failure, so a read-only store such as
            // GlobalKvStorage returns false here instead of throwing.
            return false;
        }

        /**
         * Sets the integer value of the specified preference name.
         *
         * @param key   The name of the preference to modify.
         * @param value The new value for the preference.
         * @return True if the new value was successfully written, false otherwise.
         */
        default boolean set(String key, int value) {
            return false;
        }

        /**
         * Sets the long value of the specified preference name.
         *
         * @param key   The name of the preference to modify.
         * @param value The new value for the preference.
         * @return True if the new value was successfully written, false otherwise.
         */
        default boolean set(String key, long value) {
            return false;
        }

        /**
         * Sets the Boolean value of the specified preference name.
         *
         * @param key   The name of the preference to modify.
         * @param value The new value for the preference.
         * @return True if the new value was successfully written, false otherwise.
         */
        default boolean set(String key, boolean value) {
            return false;
        }

        /**
         * Delete value
         *
         * @param key The name of the preference to modify.
         * @return True if the value was successfully deleted, false otherwise.
         */
        default boolean delete(String key) {
            // As with set, false covers both "nothing removed" and a store that cannot delete at
            // all.
            return false;
        }
    }

}
