/*
 * Exposes the modules of UserKoinModule, which already implements the same koin2 KoinModuleFetcher
 * interface as this proxy.
 */
package com.huawei.hivision.annotation.koin;

import androidx.annotation.Keep;

import com.huawei.hivision.annotation.koin2.KoinModuleFetcher;
import com.huawei.tabfragmentuser.UserKoinModule;

import org.koin.core.module.Module;

import java.util.List;

/**
 * koinModule生成类
 */
@Keep
public class KoinModuleFetcher$$UserKoinModule$$Proxy implements KoinModuleFetcher {
    public final KoinModuleFetcher mKoinModuleFetcher = new UserKoinModule();
    @Override
    public List<Module> getModules() {
        // Returned as is, with no wrapping, because the wrapped fetcher already returns a List of
        // Module.
        return mKoinModuleFetcher.getModules();
    }
}
