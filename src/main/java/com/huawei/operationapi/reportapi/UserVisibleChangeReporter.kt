/*
 * Sets its own event id and returns false from isInVisibleCanReport.
 */
package com.huawei.operationapi.reportapi

class UserVisibleChangeReporter : VisibleChangeReporter() {
    override fun getEventId() = 546

    override fun isInVisibleCanReport() = false
}
