/*
 * Declares an empty singleton object with no members.
 */
package com.huawei.vassistant.fusion.viewapi.view

object ViewRouterPath
