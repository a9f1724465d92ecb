package com.huawei.vassistant.fusion.repository.di

import com.huawei.vassistant.fusion.koin.KoinModuleFetcher
import org.koin.core.module.Module
import org.koin.dsl.module

class RepositoryKoinModule : KoinModuleFetcher {
    // Every DAO, repository and reporter of the fused home screen, declared in
    // RepositoryKoinModuleGetModules1.
    override fun getModules(): Module = module(moduleDeclaration = RepositoryKoinModuleGetModules1)
}
