/*
 * Lets a feature hand over its dependency definitions as one Koin Module.
 */
package com.huawei.vassistant.fusion.koin

import org.koin.core.module.Module

interface KoinModuleFetcher {
    fun getModules(): Module
}
