/*
 * Declares the Koin bindings for the music chart view, presenter and player, handed out through
 * KoinModuleFetcher.
 */
package com.huawei.vassistant.fusion.views.musicchart.di

import android.content.Context
import com.huawei.vassistant.fusion.koin.KoinModuleFetcher
import com.huawei.vassistant.fusion.views.musicchart.player.HwMusicChartPlayer
import com.huawei.vassistant.fusion.views.musicchart.view.HwMusicChartRecyclerView
import com.huawei.vassistant.fusion.views.musicchart.view.MusicChartPresenter
import com.huawei.vassistant.fusion.views.musicchart.view.MusicChartViewContract
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

class MusicChartModule:KoinModuleFetcher {
    override fun getModules(): Module {
        return module {
            // Factories build a new instance per lookup; the view needs the
            // HwMusicChartRecyclerView qualifier.
            factory<MusicChartViewContract.View>(named("HwMusicChartRecyclerView")) { HwMusicChartRecyclerView() }
            factory<MusicChartViewContract.Presenter>{ MusicChartPresenter()}
            // One player is kept; its Context arrives as a lookup parameter and is used only on
            // first creation.
            single<HwMusicChartPlayer>(named("HwPlayer")){ (context: Context) -> HwMusicChartPlayer(context) }

        }
    }
}
