/*
 * Reads the system property ro.logsystem.usertype on every access and reports whether it equals
 * either of two fixed values. An unset property falls back to "0", which matches neither, so the
 * check yields false.
 */
package com.huawei.vassistant.fusion.basic.util

import com.huawei.android.os.SystemPropertiesEx
import com.huawei.vassistant.base.util.VaLog

/**
 * 日志工具方法
 *
 */
object DebugUtil {
    private const val TAG = "DebugUtil"
    private const val PROP_DEBUG_USER = "ro.logsystem.usertype"
    private const val COMMERCIAL_USER = "3"
    private const val DEBUG_TYPE_OVERSEA = "5"

    /**
     * 判断当前是否为debuggable模式
     */
    val isDebugUserType: Boolean
        get() {
            val debugOnProp = SystemPropertiesEx.get(PROP_DEBUG_USER, "0")
            VaLog.debug(TAG, "debugOnProp is:$debugOnProp")
            return COMMERCIAL_USER == debugOnProp || DEBUG_TYPE_OVERSEA == debugOnProp
        }
}
