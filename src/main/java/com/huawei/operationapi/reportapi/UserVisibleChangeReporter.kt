package com.huawei.operationapi.reportapi

class UserVisibleChangeReporter : VisibleChangeReporter() {
    override val eventId: Int
        get() = 546

    /**
     * Always returns false, so any base path gated on this check is skipped for event 546.
     */
    override fun isInVisibleCanReport() = false
}
