/*
 * Picks the reporters for a round view from two flags. isSecondary is checked first, so it
 * overrides isFromUser. Action reporters are fetched from Koin, while a new visibility reporter is
 * constructed on every call. A shared instance is exposed through the companion object.
 */
package com.huawei.vassistant.fusion.views.round.report

import com.huawei.operationapi.reportapi.HomeVisibleChangeReporter
import com.huawei.operationapi.reportapi.ReportDataCreator
import com.huawei.operationapi.reportapi.UserSecondaryVisibleChangeReporter
import com.huawei.operationapi.reportapi.UserVisibleChangeReporter
import com.huawei.operationapi.reportapi.VisibleChangeReporter
import org.koin.core.component.KoinComponent

class RoundReporterFactory : KoinComponent {

    /**
     * Example: (true, true) gives the secondary reporter, (true, false) the user reporter, and
     * (false, false) the home reporter; the declared nullable return is never null on these paths.
     */
    fun getActionReporter(isFromUser: Boolean, isSecondary: Boolean): RoundActionReport<ReportDataCreator>? {
        if (isSecondary) {
            return getKoin().get<UserSecondaryActionReporter>()
        } else if (isFromUser) {
            return getKoin().get<UserActionReporter>()
        } else {
            return getKoin().get<HomeActionReporter>()
        }
    }

    fun createVisibleChangeReporter(isFromUser: Boolean, isSecondary: Boolean): VisibleChangeReporter {
        if(isSecondary) {
            return UserSecondaryVisibleChangeReporter()
        } else if (isFromUser) {
            return UserVisibleChangeReporter()
        } else {
            return HomeVisibleChangeReporter()
        }
    }

    companion object {
        @JvmField
        val instance = RoundReporterFactory()
    }
}
