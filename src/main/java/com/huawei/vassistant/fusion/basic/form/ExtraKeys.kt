/*
 * Declares a singleton object with no members.
 */
package com.huawei.vassistant.fusion.basic.form

object ExtraKeys
