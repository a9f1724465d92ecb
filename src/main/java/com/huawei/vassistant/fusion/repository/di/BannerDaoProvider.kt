/*
 * Supplies a BannerDao to Koin: invoke resolves the Context from the scope and hands it to
 * OperationDatabase.getInstance, then returns that database's bannerDao().
 */
package com.huawei.vassistant.fusion.repository.di

import android.content.Context
import com.huawei.vassistant.fusion.repository.data.OperationDatabase
import com.huawei.vassistant.fusion.repository.data.banner.BannerDao
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object BannerDaoProvider : Function2<Scope, ParametersHolder, BannerDao> {
    override fun invoke(s: Scope, p: ParametersHolder): BannerDao {
        return OperationDatabase.getInstance(s.get<Context>()).bannerDao()
    }
}
