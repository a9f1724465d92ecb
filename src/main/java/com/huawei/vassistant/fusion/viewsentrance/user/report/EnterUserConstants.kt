/*
 * Declares an empty singleton object with no members or behavior.
 */
package com.huawei.vassistant.fusion.viewsentrance.user.report

object EnterUserConstants
