/*
 * Registers the assistant's operation-data DAOs, repositories, reporters and one parameterised
 * dispatcher into a Koin Module that is passed to invoke. The DAO definitions come first: most
 * open OperationDatabase with the Context resolved from Koin and take one DAO from it. The
 * repository and reporter definitions follow, and they resolve those DAOs when they are created.
 * Koin resolves definitions lazily when they are requested, not when they are declared, so the
 * order of declarations inside invoke does not decide which dependency exists first.
 */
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
import android.content.Context
import com.huawei.vassistant.fusion.repository.data.OperationDatabase
import org.koin.core.module.Module

/**
 * Implements Function1<Module, Unit>, so this object can be called as a plain function that takes
 * a Module.
 */
internal object RepositoryKoinModuleGetModules1 : Function1<Module, Unit> {
    /**
     * Only declares definitions on the given module and creates no objects itself, so calling it
     * again on the same module declares every definition a second time.
     */
    override fun invoke(module: Module) {
        // 0. 将DAO 实例化
        module.single { OperationDatabase.getInstance(get<Context>()).onlineGreetingDao() }
        // This instance is registered as OfflineGreetingDao, and DefaultOfflineGreetings below
        // resolves it by that type.
        module.single { OperationDatabase.getInstance(get<Context>()).offlineGreetingDao() }
        // The provider and singleton objects passed as definition are called by Koin the same way
        // as the inline lambdas, and each still yields one shared instance.
        module.single(definition = BannerDaoProvider)
        module.single(definition = WeatherAnimationDaoProvider)
        module.single(definition = RadioDaoSingleton)
        module.single(definition = NotifyHiSuggestionReportDaoSingleton)
        module.single(definition = WeiboDaoSingleton)
        module.single(definition = H5DetailDaoSingleton)
        module.single(definition = EpidemicDaoSingleton)
        // Each of these calls getInstance again with the resolved Context and then picks one DAO
        // accessor from the result.
        module.single { OperationDatabase.getInstance(get<Context>()).doraRecommendDao() }
        module.single { OperationDatabase.getInstance(get<Context>()).mainPageColumnDao() }
        module.single { OperationDatabase.getInstance(get<Context>()).ipContentDao() }
        module.single { OperationDatabase.getInstance(get<Context>()).forumDao() }
        module.single { OperationDatabase.getInstance(get<Context>()).weatherConfigDao() }
        module.single { OperationDatabase.getInstance(get<Context>()).musicChartDao() }
        module.single { OperationDatabase.getInstance(get<Context>()).videoRankDao() }
        module.single { OperationDatabase.getInstance(get<Context>()).hotParkDao() }
        module.single { OperationDatabase.getInstance(get<Context>()).hotAppDao() }
        module.single { OperationDatabase.getInstance(get<Context>()).bookDao() }
        module.single { OperationDatabase.getInstance(get<Context>()).faDao() }
        // Needs both Context and the OfflineGreetingDao single, so getting DefaultOfflineGreetings
        // also creates that DAO if nobody has requested it yet.
        module.single { DefaultOfflineGreetings(get<Context>(), get<OfflineGreetingDao>()) }
        // 1. 将repository 实例化
        module.factory { (repository: H5DetailRepository, param: String) ->
            H5DetailDataCloudResultDispatcher(repository, param)
        }
        // Unlike the DAOs, a factory builds a new MainPageRepository every time it is requested,
        // so no state is shared between callers.
        module.factory { MainPageRepository() }
        // Every factory definition from here to the end gives each injection point its own
        // repository instance. Only the lines declared with single share one.
        module.factory(definition = GreetingRepositoryFactory)
        module.factory(definition = ForumRepositoryFactory)
        module.factory(definition = RadioRepositoryFactory)
        module.factory(definition = NotifyHiSuggestionReportRepositoryFactory)
        module.factory(definition = WeiboRepositoryFactory)
        module.factory(definition = H5DetailRepositoryFactory)
        module.factory(definition = EpidemicRepositoryFactory)
        // WeatherRepository is a single among factories, so all callers share one instance and any
        // state it holds.
        module.single(definition = WeatherRepositoryFactory)
        // HomeGrayRepository is also a single, so every consumer sees the same instance.
        module.single(definition = HomeGrayRepositoryFactory)
        module.factory(definition = CloudConfigRepositoryFactory)
        module.factory(definition = WeatherAnimationRepositoryFactory)
        module.factory(definition = WeatherAnimationDownloadFactory)
        module.factory(definition = DoraRecommendRepositoryFactory)
        module.factory(definition = IpContentRepositoryFactory)
        module.factory(definition = MusicChartRepositoryFactory)
        module.factory(definition = VideoRankRepositoryFactory)
        module.factory(definition = HotAppRepositoryFactory)
        // ReportApi is shared as one instance. The reporter factories around it are created fresh
        // each time they are requested.
        module.single(definition = ReportApiSingleton)
        module.factory(definition = HomeVisibleChangeReporterFactory)
        module.factory(definition = HotParkRepositoryFactory)
        module.factory(definition = CardClickReporterFactory)
        module.factory(definition = BookRepositoryFactory)
        // This is the last definition. A type that nothing registers here or in another loaded
        // module fails when Koin tries to resolve it.
        module.factory(definition = FaRepositoryFactory)
    }
}
