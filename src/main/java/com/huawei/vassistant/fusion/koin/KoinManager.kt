/*
 * Starts the app's Koin dependency container once, loading the modules gathered by buildModules.
 * startKoin checks isKoinStarted first, so a call made after a container already exists does
 * nothing instead of reaching Koin's own start function, which refuses to start twice.
 * buildModules is called only from there and creates fresh module instances each time it runs.
 */
package com.huawei.vassistant.fusion.koin

import android.content.Context
import com.huawei.basicviewhisuggestion.di.HiSuggestionKoinModule
import com.huawei.basicviewreadlater.di.ReadLaterModule
import com.huawei.bottomfragment.di.BottomModule
import com.huawei.tabfragmenthome.HomeKoinModule
import com.huawei.tabfragmentuser.di.UserFragmentModule
import com.huawei.vassistant.fusion.basic.di.FusionBasicModule
import com.huawei.vassistant.fusion.repository.di.RepositoryKoinModule
import com.huawei.vassistant.fusion.viewapi.di.FusionViewApiModule
import com.huawei.vassistant.fusion.views.banner.di.BannerModule
import com.huawei.vassistant.fusion.views.forum.di.ForumModule
import com.huawei.vassistant.fusion.views.h5.di.H5Module
import com.huawei.vassistant.fusion.views.hotapp.di.FaModule
import com.huawei.vassistant.fusion.views.hotapp.di.HotAppModule
import com.huawei.vassistant.fusion.views.hotspark.di.HotParkContentModule
import com.huawei.vassistant.fusion.views.ipcontent.di.IpContentModule
import com.huawei.vassistant.fusion.views.musicchart.di.MusicChartModule
import com.huawei.vassistant.fusion.views.radio.di.RadioModule
import com.huawei.vassistant.fusion.views.round.di.ViewCommonModule
import com.huawei.vassistant.fusion.views.videorank.di.VideoModule
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.logger.Level
import org.koin.core.module.Module

class KoinManager {
    fun isKoinStarted(): Boolean {
        // GlobalContext holds a Koin instance only after a container has been started, so null
        // here means no container exists yet.
        return GlobalContext.getOrNull() != null
    }

    fun buildModules(): List<Module> {
        // Each entry is the single Module returned by one feature's getModules, and Koin receives
        // them in this order.
        return ArrayList<Module>().apply {
            add(BottomModule().getModules())
            add(BannerModule().getModules())
            add(FaModule().getModules())
            add(ForumModule().getModules())
            add(FusionBasicModule().getModules())
            add(FusionViewApiModule().getModules())
            add(H5Module().getModules())
            add(HiSuggestionKoinModule().getModules())
            add(HomeKoinModule().getModules())
            add(HotAppModule().getModules())
            add(HotParkContentModule().getModules())
            add(IpContentModule().getModules())
            add(MusicChartModule().getModules())
            add(RadioModule().getModules())
            add(ReadLaterModule().getModules())
            add(RepositoryKoinModule().getModules())
            add(UserFragmentModule().getModules())
            add(VideoModule().getModules())
            add(ViewCommonModule().getModules())
        }
    }

    fun startKoin(context: Context) {
        if (!isKoinStarted()) {
            startKoin {
                // Level.NONE turns off Koin's own logging.
                androidLogger(Level.NONE)
                // The application context is registered instead of the caller's context, so the
                // long-lived container does not keep an Activity alive.
                androidContext(context.applicationContext)
                modules(buildModules())
            }
        }
    }
}
