/*
 * Declares an empty singleton object with no members.
 */
package com.huawei.vassistant.fusion.viewsentrance

object FragmentPath
