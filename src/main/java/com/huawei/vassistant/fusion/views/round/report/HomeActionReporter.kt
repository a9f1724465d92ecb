/*
 * Home variant of the action reporter, which gets its CardClickReporter from Koin with the
 * parameters (true, false).
 */
package com.huawei.vassistant.fusion.views.round.report

import com.huawei.operationapi.reportapi.CardClickReporter
import org.koin.core.parameter.parametersOf

class HomeActionReporter : BaseRoundActionReport() {
    override fun createCardClickReporter(): CardClickReporter {
        return getKoin().get {
            parametersOf(true, false)
        }
    }
}
