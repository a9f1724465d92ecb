/*
 * Declares an empty singleton object with no members.
 */
package com.huawei.vassistant.fusion.basic.util

object LifecycleUtil {
}
