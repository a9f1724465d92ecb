/*
 * Registers the video rank bindings with Koin, so injecting VideoRankView yields a
 * VideoRankListView.
 */
package com.huawei.vassistant.fusion.views.videorank.di

import com.huawei.vassistant.fusion.koin.KoinModuleFetcher
import com.huawei.vassistant.fusion.views.videorank.view.VideoRankClickHandler
import com.huawei.vassistant.fusion.views.videorank.view.VideoRankListView
import com.huawei.vassistant.fusion.views.videorank.view.VideoRankView
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * 视频热点排名列表DI
 */
class VideoModule : KoinModuleFetcher {
    override fun getModules(): Module {
        return module {
            // Factory rather than single, so every injection site gets a fresh instance.
            factory<VideoRankView> { VideoRankListView() }
            factory { VideoRankClickHandler() }
        }
    }
}
