/*
 * Registers Koin factories so every injection of ForumView creates a new ForumRecyclerView and
 * every request for ForumItemClickHandler creates a new handler.
 */
package com.huawei.vassistant.fusion.views.forum.di

import com.huawei.vassistant.fusion.koin.KoinModuleFetcher
import com.huawei.vassistant.fusion.views.forum.view.ForumItemClickHandler
import com.huawei.vassistant.fusion.views.forum.view.ForumRecyclerView
import com.huawei.vassistant.fusion.views.forum.view.ForumView
import org.koin.dsl.module

/**
 * forum依赖注入模块
 *
 */
class ForumModule : KoinModuleFetcher {

    override fun getModules() = module {
        factory<ForumView> { ForumRecyclerView() }
        factory { ForumItemClickHandler() }
    }

}
