/*
 * Declares a singleton object with no members or behavior of its own.
 */
package com.huawei.vassistant.fusion.views.radio.player

object PlayerType
