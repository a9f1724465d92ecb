package com.huawei.vassistant.phonebase.storage;

/**
 * settings key
 *
 *
 */

public final class SettingsKeyDefine extends BaseSettingsKeyDefine {
    /**
     * settings key Common
     *
     *
     */
    public static final class Common extends BaseCommon {
    }

    /**
     * settings key Privacy
     *
     *
     */
    public static final class Privacy extends BasePrivacy {
    }
}
