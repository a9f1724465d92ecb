/*
 * Supplies event id 539 to the shared visibility reporting.
 */
package com.huawei.operationapi.reportapi

open class HomeVisibleChangeReporter : VisibleChangeReporter() {
    override fun getEventId() = 539
}
