/*
 * Koin definition function that constructs a new VideoRankRepository on each invoke call, with no
 * dependencies resolved from the scope.
 */
package com.huawei.vassistant.fusion.repository.di

import com.huawei.vassistant.fusion.repository.data.videorank.VideoRankRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object VideoRankRepositoryFactory : Function2<Scope, ParametersHolder, VideoRankRepository> {
    override fun invoke(s: Scope, p: ParametersHolder): VideoRankRepository {
        return VideoRankRepository()
    }
}
