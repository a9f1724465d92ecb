/*
 * Reports visibility changes through VisibleChangeReporter, overriding only the event id.
 */
package com.huawei.operationapi.reportapi

class UserSecondaryVisibleChangeReporter : VisibleChangeReporter() {
    override fun getEventId() = 551
}
