/*
 * Bridges H5Module, a fetcher of the fusion KoinModuleFetcher type, to the koin2 KoinModuleFetcher
 * interface implemented here.
 */
package com.huawei.hivision.annotation.koin;

import androidx.annotation.Keep;

import com.huawei.hivision.annotation.koin2.KoinModuleFetcher;
import com.huawei.vassistant.fusion.views.h5.di.H5Module;

import org.koin.core.module.Module;

import java.util.Collections;
import java.util.List;

/**
 * koinModule生成类
 */
@Keep
public class KoinModuleFetcher$$H5Module$$Proxy implements KoinModuleFetcher {
    public final com.huawei.vassistant.fusion.koin.KoinModuleFetcher mKoinModuleFetcher = new H5Module();
    @Override
    public List<Module> getModules() {
        // The wrapped fetcher yields one Module, so it is wrapped in an immutable one-element
        // list.
        return Collections.singletonList(mKoinModuleFetcher.getModules());
    }
}
