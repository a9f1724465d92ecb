/*
 * Declares a singleton object that has no members.
 */
package com.huawei.vassistant.fusion.views.gameapp.report

object GameAppReportConstant
