package com.huawei.basicviewradio.simple

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.parameter.parametersOf

/**
 * Passes the presenter's application context as the only Koin parameter.
 */
internal class TempPlayerParameters(
    private val presenter: SimplePlayerPresenter
) : () -> DefinitionParameters {
    override fun invoke(): DefinitionParameters {
        return parametersOf(presenter.context.applicationContext)
    }
}
