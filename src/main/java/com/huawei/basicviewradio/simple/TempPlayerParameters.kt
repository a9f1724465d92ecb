/*
 * Supplies Koin parameters holding the presenter's application context, which is read each time
 * the holder is requested.
 */
package com.huawei.basicviewradio.simple

import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

internal class TempPlayerParameters(
    private val presenter: SimplePlayerPresenter
) : () -> ParametersHolder {
    override fun invoke(): ParametersHolder {
        return parametersOf(presenter.context.applicationContext)
    }
}
