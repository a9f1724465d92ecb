/*
 * Holds the app's custom permission names as string constants in a nested permission class, so
 * code can refer to them by field instead of repeating the literal text.
 */
package com.huawei.vassistant;

public final class Manifest {
    /**
     * These fields are compile-time constants, so their values are copied into every class that
     * reads them; changing one means recompiling those classes.
     */
    public static final class permission {
        public static final String VASSISTANT_SETTINGS = "com.huawei.vassistant.settings.permission.VASSISTANT_SETTINGS";
        public static final String ENROLL_VOICE_WAKE_UP = "com.huawei.permission.ENROLL_VOICE_WAKE_UP";
        public static final String RECEIVE_VASSISTANT_PERMISSION_PERMITTED
                = "com.huawei.vassistant.permission.RECEIVE_VASSISTANT_PERMISSION_PERMITTED";
        public static final String READ_ONLY = "com.huawei.vassistant.providers.settings.permission.READ_ONLY";
        public static final String WRITE_ONLY = "com.huawei.vassistant.providers.settings.permission.WRITE_ONLY";
        public static final String USE_WAKEUP_SERVICE = "com.huawei.vassistant.permission.USE_WAKEUP_SERVICE";
        public static final String USE_MODEL_SERVICE = "com.huawei.vassistant.permission.USE_MODEL_SERVICE";
        public static final String APPLY_FOR_PERMISSION = "com.huawei.vassistant.act.permission.APPLY_FOR_PERMISSION";
    }
}
