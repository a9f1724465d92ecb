/*
 * Supplies Koin parameters lazily: each invocation packs the player and the presenter's view, as
 * read at call time, into a ParametersHolder.
 */
package com.huawei.basicviewradio.simple

import com.huawei.vassistant.fusion.views.radio.player.Player
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

internal class ItemChangeParameters(
    private val player: Player, private val presenter: SimplePlayerPresenter
) : () -> ParametersHolder {
    override fun invoke(): ParametersHolder {
        return parametersOf(player, presenter.view)
    }
}
