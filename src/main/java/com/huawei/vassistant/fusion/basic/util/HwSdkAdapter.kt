package com.huawei.vassistant.fusion.basic.util

import com.huawei.android.os.SystemPropertiesEx

/**
 * hw-sdk适配类
 *
 */
object HwSdkAdapter {
    /**
     * 获取系统属性
     *
     * @param key key
     * @param default default
     * @return String
     */
    @JvmStatic
    fun getSystemProperty(key: String, default: String): String? {
        // @JvmStatic lets Java callers use this as a plain static method.
        return SystemPropertiesEx.get(key, default)
    }
}
