package com.huawei.vassistant.fusion.basic.util

/**
 * 编码工具
 *
 */
object EncodeUtil {
}
