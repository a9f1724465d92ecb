/*
 * Reads and writes settings through classes looked up by name, so callers work whether or not the
 * platform provides them. Each nested wrapper resolves its class, static methods and CONTENT_URI
 * field once, in its static initializers. Every public method first checks isValid, then calls the
 * cached method reflectively with a null target, which makes it a static call. If the class is
 * missing or the call throws UnsupportedOperationException, the method returns a fallback: the
 * caller's default for getInt, null for getString and false for putInt.
 */
package com.huawei.compat.system;

import android.content.ContentResolver;
import android.net.Uri;

import com.huawei.compat.telephony.CompatUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * SettingsWrapper
 */
public class SettingsWrapper {
    /**
     *  Systemex
     */
    public static class SystemWrapper {
        private static final String CLASS_NAME = "com.huawei.android.provider.SettingsEx$Systemex";
        /**
         * Resolved once when SystemWrapper is initialized; isValid treats null as the class being
         * absent, and every method below depends on that check.
         */
        private static final Class<?> CLASS_SystemEx = CompatUtils.getClass(CLASS_NAME);
        private static final Method METHOD_STATIC_getInt = CompatUtils.getMethod(CLASS_SystemEx, "getInt",
            ContentResolver.class, String.class, int.class);
        private static final Method METHOD_STATIC_getString = CompatUtils.getMethod(CLASS_SystemEx, "getString",
            ContentResolver.class, String.class);
        private static final Method METHOD_STATIC_putInt = CompatUtils.getMethod(CLASS_SystemEx, "putInt",
            ContentResolver.class, String.class, int.class);
        private static final Field FIELD_CONTENT_URI = CompatUtils.getField(CLASS_SystemEx, "CONTENT_URI");
        /**
         * Read from the static CONTENT_URI field (null target) and converted to a Uri during class
         * initialization; it must stay below FIELD_CONTENT_URI because static initializers run in
         * textual order.
         */
        public static final Uri CONTENT_URI = CompatUtils.objectToUri(CompatUtils.getFieldValue(null, FIELD_CONTENT_URI));

        /**
         * Whether the SettingsEx$Systemex class is available
         *
         * @return boolean
         */
        public static boolean isValid() {
            return CLASS_SystemEx != null;
        }

        /**
         * getInt
         *
         * @param cr ContentResolver
         * @param name String
         * @param def int
         * @return int int
         */
        public static int getInt(ContentResolver cr, String name, int def) {
            // Starting from def means a missing class and a failed call both give back the
            // caller's default; for example, getInt(cr, "x", 5) returns 5 when the class cannot be
            // loaded.
            int result = def;
            if (isValid()) {
                try {
                    result = (int)CompatUtils.invoke(null, METHOD_STATIC_getInt, cr, name, def);
                } catch (UnsupportedOperationException re) {
                    result = def;
                }
            }

            return result;
        }

        public static String getString(ContentResolver resolver, String name) {
            String result = null;
            // A null return covers both an absent class and a failed call, so callers cannot tell
            // these apart.
            if (isValid()) {
                try {
                    result = (java.lang.String)CompatUtils.invoke(null, METHOD_STATIC_getString, resolver, name);
                } catch (UnsupportedOperationException re) {
                    result = null;
                }
            }

            return result;
        }

        public static boolean putInt(ContentResolver cr, String name, int value) {
            boolean result = false;
            // Returns false both for a missing class and for an UnsupportedOperationException;
            // otherwise it passes on the boolean returned by the looked-up putInt.
            if (isValid()) {
                try {
                    result = (boolean)CompatUtils.invoke(null, METHOD_STATIC_putInt, cr, name, value);
                } catch (UnsupportedOperationException re) {
                    result = false;
                }
            }

            return result;
        }
    }

    /**
     * Follows the same pattern as SystemWrapper, but targets the platform Settings$Global class
     * and offers only getString and putInt.
     */
    public static class GlobalWrapper {
        private static final String CLASS_NAME = "android.provider.Settings$Global";
        private static final Class<?> CLASS_Global = CompatUtils.getClass(CLASS_NAME);
        private static final Method METHOD_STATIC_getString = CompatUtils.getMethod(CLASS_Global, "getString",
            ContentResolver.class, String.class);
        private static final Field FIELD_CONTENT_URI = CompatUtils.getField(CLASS_Global, "CONTENT_URI");
        /**
         * Declared below FIELD_CONTENT_URI, so that field is already resolved when this
         * initializer runs.
         */
        public static final Uri CONTENT_URI = CompatUtils.objectToUri(CompatUtils.getFieldValue(null, FIELD_CONTENT_URI));
        private static final Method METHOD_STATIC_putInt = CompatUtils.getMethod(CLASS_Global, "putInt",
            ContentResolver.class, String.class, int.class);

        public static boolean isValid() {
            return CLASS_Global != null;
        }

        public static String getString(ContentResolver resolver, String name) {
            String result = null;
            if (isValid()) {
                try {
                    result = (java.lang.String)CompatUtils.invoke(null, METHOD_STATIC_getString, resolver, name);
                } catch (UnsupportedOperationException re) {
                    result = null;
                }
            }

            return result;
        }

        public static boolean putInt(ContentResolver cr, String name, int value) {
            boolean result = false;
            if (isValid()) {
                try {
                    result = (boolean)CompatUtils.invoke(null, METHOD_STATIC_putInt, cr, name, value);
                } catch (UnsupportedOperationException re) {
                    result = false;
                }
            }
            return result;
        }
    }
}
