package com.huawei.vassistant.phonebase.storage;

/**
 * settings key 基类, 各分组的基类是其成员类
 */
public class BaseSettingsKeyDefine {
    /**
     * settings key Common 基类
     */
    public static class BaseCommon {
    }

    /**
     * settings key Privacy 基类
     */
    public static class BasePrivacy {
    }
}
