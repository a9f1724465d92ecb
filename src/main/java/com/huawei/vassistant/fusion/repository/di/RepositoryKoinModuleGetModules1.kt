package com.huawei.vassistant.fusion.repository.di

import com.huawei.operationapi.data.greeting.DefaultOfflineGreetings
import com.huawei.operationapi.data.greeting.OfflineGreetingDao
import com.huawei.operationapi.data.hisuggestionreport.NotifyHiSuggestionReportDao
import com.huawei.operationapi.data.hisuggestionreport.NotifyHiSuggestionReportRepository
import com.huawei.operationapi.data.radio.RadioDao
import com.huawei.operationapi.data.radio.RadioRepository
import com.huawei.operationapi.data.weather.animation.WeatherAnimationDao
import com.huawei.operationapi.data.weather.animation.WeatherAnimationDownload
import com.huawei.operationapi.data.weather.animation.WeatherAnimationRepository
import com.huawei.operationapi.reportapi.CardClickReporter
import com.huawei.operationapi.reportapi.HomeVisibleChangeReporter
import com.huawei.operationapi.reportapi.ReportApi
import com.huawei.vassistant.fusion.repository.data.banner.BannerDao
import com.huawei.vassistant.fusion.repository.data.book.BookDao
import com.huawei.vassistant.fusion.repository.data.book.BookRepository
import com.huawei.vassistant.fusion.repository.data.config.CloudConfigDao
import com.huawei.vassistant.fusion.repository.data.config.CloudConfigRepository
import com.huawei.vassistant.fusion.repository.data.dora.DoraRecommendDao
import com.huawei.vassistant.fusion.repository.data.dora.DoraRecommendRepository
import com.huawei.vassistant.fusion.repository.data.epidemic.EpidemicDao
import com.huawei.vassistant.fusion.repository.data.epidemic.EpidemicRepository
import com.huawei.vassistant.fusion.repository.data.fa.FaDao
import com.huawei.vassistant.fusion.repository.data.fa.FaRepository
import com.huawei.vassistant.fusion.repository.data.forum.ForumDao
import com.huawei.vassistant.fusion.repository.data.forum.ForumRepository
import com.huawei.vassistant.fusion.repository.data.greeting.GreetingRepository
import com.huawei.vassistant.fusion.repository.data.greeting.OnlineGreetingDao
import com.huawei.vassistant.fusion.repository.data.h5.H5DetailDao
import com.huawei.vassistant.fusion.repository.data.h5.H5DetailRepository
import com.huawei.vassistant.fusion.repository.data.hotapp.HotAppDao
import com.huawei.vassistant.fusion.repository.data.hotapp.HotAppRepository
import com.huawei.vassistant.fusion.repository.data.hotpark.HotParkDao
import com.huawei.vassistant.fusion.repository.data.hotpark.HotParkRepository
import com.huawei.vassistant.fusion.repository.data.ipcontent.IpContentDao
import com.huawei.vassistant.fusion.repository.data.ipcontent.IpContentRepository
import com.huawei.vassistant.fusion.repository.data.mainpage.MainPageColumnDao
import com.huawei.vassistant.fusion.repository.data.mainpage.MainPageRepository
import com.huawei.vassistant.fusion.repository.data.musicchart.MusicChartDao
import com.huawei.vassistant.fusion.repository.data.musicchart.MusicChartRepository
import com.huawei.vassistant.fusion.repository.data.videorank.VideoRankDao
import com.huawei.vassistant.fusion.repository.data.videorank.VideoRankRepository
import com.huawei.vassistant.fusion.repository.data.weather.WeatherRepository
import com.huawei.vassistant.fusion.repository.data.weibo.WeiboDao
import com.huawei.vassistant.fusion.repository.data.weibo.WeiboRepository
import com.huawei.vassistant.fusion.repository.netapi.h5.H5DetailDataCloudResultDispatcher
import com.huawei.vassistant.fusion.viewsentrance.home.HomeGrayRepository
import org.koin.core.module.Module

/**
 * As a Function1<Module, Unit>, this object fits anywhere a Module.() -> Unit declaration block is
 * accepted, so it can be passed straight to a module builder.
 */
internal object RepositoryKoinModuleGetModules1 : Function1<Module, Unit> {
    /**
     * Registration only: Koin runs these lambdas lazily on the first lookup of each type, not
     * here. Line order therefore does not decide construction order, and a definition may depend
     * on one declared below it.
     */
    override fun invoke(module: Module) {
        // 0. 将DAO 实例化
        module.single { OnlineGreetingDao() }
        // Each DAO is a single, so every lookup in the same Koin context returns the same
        // instance, and all readers see one shared DAO per type.
        module.single { OfflineGreetingDao() }
        module.single { BannerDao() }
        module.single { WeatherAnimationDao() }
        module.single { RadioDao() }
        module.single { NotifyHiSuggestionReportDao() }
        module.single { WeiboDao() }
        module.single { H5DetailDao() }
        module.single { EpidemicDao() }
        module.single { DoraRecommendDao() }
        module.single { MainPageColumnDao() }
        module.single { IpContentDao() }
        module.single { ForumDao() }
        module.single { CloudConfigDao() }
        module.single { MusicChartDao() }
        module.single { VideoRankDao() }
        module.single { HotParkDao() }
        module.single { HotAppDao() }
        module.single { BookDao() }
        module.single { FaDao() }
        // DefaultOfflineGreetings is also a single, so it behaves like the DAOs above.
        module.single { DefaultOfflineGreetings() }
        // 1. 将repository 实例化
        module.factory { H5DetailDataCloudResultDispatcher() }
        // A factory builds a new object on every get or inject. State held by one of these
        // repositories is never shared between callers.
        module.factory { MainPageRepository() }
        module.factory { GreetingRepository() }
        module.factory { ForumRepository() }
        module.factory { RadioRepository() }
        module.factory { NotifyHiSuggestionReportRepository() }
        module.factory { WeiboRepository() }
        module.factory { H5DetailRepository() }
        module.factory { EpidemicRepository() }
        // WeatherRepository and HomeGrayRepository are singles, unlike the other repositories.
        // Changing them to factory would give each caller its own copy of any state they keep.
        module.single { WeatherRepository() }
        module.single { HomeGrayRepository() }
        module.factory { CloudConfigRepository() }
        module.factory { WeatherAnimationRepository() }
        module.factory { WeatherAnimationDownload() }
        module.factory { DoraRecommendRepository() }
        module.factory { IpContentRepository() }
        module.factory { MusicChartRepository() }
        module.factory { VideoRankRepository() }
        module.factory { HotAppRepository() }
        // ReportApi is one shared instance, but the reporters on the following lines are factories
        // and are rebuilt on each lookup.
        module.single { ReportApi() }
        module.factory { HomeVisibleChangeReporter() }
        module.factory { HotParkRepository() }
        module.factory { CardClickReporter() }
        module.factory { BookRepository() }
        module.factory { FaRepository() }
    }
}
