/*
 * Sets a simple player view's play-mode control from the stored news play mode, through a
 * controller injected by Koin on first use.
 */
package com.huawei.vassistant.fusion.views.radio.util

import com.huawei.vassistant.fusion.repository.netapi.SharedPreferencesUtil
import com.huawei.vassistant.fusion.views.radio.player.PlayModeController
import com.huawei.vassistant.fusion.views.radio.simple.SimplePlayerContract
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

object PlayModeUtil : KoinComponent {

    private val playModeController: PlayModeController by inject()

    fun updatePlayModeView(groupType: String, view: SimplePlayerContract.View?){
        // Other groups and a null view change nothing, and an unset preference reads as mode 0.
        if (groupType == "newsFm") {
            val playMode = SharedPreferencesUtil.get2("news_play_mode", 0)
            view?.setPlayModeView(playModeController.selectPlayMode(playMode))
        }
    }

}
