package com.huawei.vassistant.fusion.repository.di

import android.content.Context
import com.huawei.operationapi.data.greeting.DefaultOfflineGreetings
import com.huawei.operationapi.data.greeting.OfflineGreetingDao
import com.huawei.vassistant.fusion.koin.KoinModuleFetcher
import com.huawei.vassistant.fusion.repository.data.OperationDatabase
import com.huawei.vassistant.fusion.repository.data.h5.H5DetailRepository
import com.huawei.vassistant.fusion.repository.data.mainpage.MainPageRepository
import com.huawei.vassistant.fusion.repository.netapi.h5.H5DetailDataCloudResultDispatcher
import org.koin.core.module.Module
import org.koin.dsl.module

class RepositoryKoinModule : KoinModuleFetcher {
    override fun getModules(): Module {
        // Each DAO single asks the graph for a Context. If none is bound, the failure appears only
        // when that DAO is first requested, because singles are created lazily.
        return module {
            // Database
            single { OperationDatabase.getInstance(get<Context>()).onlineGreetingDao() }
            // DefaultOfflineGreetings below gets its OfflineGreetingDao from this binding, so
            // removing this line breaks that single.
            single { OperationDatabase.getInstance(get<Context>()).offlineGreetingDao() }
            single { OperationDatabase.getInstance(get<Context>()).doraRecommendDao() }
            single { OperationDatabase.getInstance(get<Context>()).mainPageColumnDao() }
            single { OperationDatabase.getInstance(get<Context>()).ipContentDao() }
            single { OperationDatabase.getInstance(get<Context>()).forumDao() }
            single { OperationDatabase.getInstance(get<Context>()).weatherConfigDao() }
            single { OperationDatabase.getInstance(get<Context>()).musicChartDao() }
            single { OperationDatabase.getInstance(get<Context>()).videoRankDao() }
            single { OperationDatabase.getInstance(get<Context>()).hotParkDao() }
            single { OperationDatabase.getInstance(get<Context>()).hotAppDao() }
            single { OperationDatabase.getInstance(get<Context>()).bookDao() }
            single { OperationDatabase.getInstance(get<Context>()).faDao() }
            // Others
            single { DefaultOfflineGreetings(get<Context>(), get<OfflineGreetingDao>()) }
            // h5 repo
            factory { (repository: H5DetailRepository, param: String) ->
                H5DetailDataCloudResultDispatcher(repository, param)
            }
            // A factory builds a new MainPageRepository for every injection, so callers never
            // share one through Koin.
            factory { MainPageRepository() }
        }
    }
}
