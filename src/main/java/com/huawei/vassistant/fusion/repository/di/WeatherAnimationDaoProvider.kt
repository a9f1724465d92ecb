/*
 * Supplies the WeatherAnimationDao to Koin.
 */
package com.huawei.vassistant.fusion.repository.di

import android.content.Context
import com.huawei.operationapi.data.weather.animation.WeatherAnimationDao
import com.huawei.vassistant.fusion.repository.data.OperationDatabase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object WeatherAnimationDaoProvider :
    Function2<Scope, ParametersHolder, WeatherAnimationDao> {
    /**
     * Resolves the Context from the scope, obtains the database through
     * OperationDatabase.getInstance and returns its weatherAnimationDao(), the same path
     * BannerDaoProvider uses for the banner DAO.
     */
    override fun invoke(s: Scope, p: ParametersHolder): WeatherAnimationDao {
        return OperationDatabase.getInstance(s.get<Context>()).weatherAnimationDao()
    }
}
