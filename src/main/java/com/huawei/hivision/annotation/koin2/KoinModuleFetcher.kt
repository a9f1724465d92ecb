package com.huawei.hivision.annotation.koin2

import org.koin.core.module.Module

/**
 * The KoinModuleFetcher
 *
 */
interface KoinModuleFetcher {
    /**
     * Get the koin modules.
     *
     * @return List<Module>
     */
    val modules: List<Module>
}
