/*
 * Resolves a named Player from Koin based on the play list's shared group type. An empty list or a
 * list with mixed group types yields null.
 */
package com.huawei.vassistant.fusion.views.radio.player

import android.content.Context

import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

object PlayerFactory : KoinComponent {

    suspend fun createPlayer(context: Context, playListController: PlayListController): Player? {
        val radioDataList = playListController.getData()
        if (radioDataList.isEmpty()) return null

        val groupType = radioDataList[0].groupType
        var isSameGroup = true
        // Every item is compared with the first item's type, so a list typed newsFm, newsFm, music
        // makes the method return null.
        radioDataList.forEach {
            if (it.groupType != groupType) {
                isSameGroup = false
            }
        }
        if (!isSameGroup) {
            return null
        }
        // News FM items use the local player, everything else the music player
        val qualifier = named(if(groupType == "newsFm"){
            "LocalPlayer"
        } else{
            "HwMusicPlayer"
        })

        return get<Player>(qualifier) {parametersOf(context.applicationContext)}
    }
}
