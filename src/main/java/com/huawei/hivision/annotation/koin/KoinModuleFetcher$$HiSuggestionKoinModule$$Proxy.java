/*
 * Bridges HiSuggestionKoinModule, a fetcher of the fusion KoinModuleFetcher type, to the koin2
 * KoinModuleFetcher interface implemented here.
 */
package com.huawei.hivision.annotation.koin;

import androidx.annotation.Keep;

import com.huawei.basicviewhisuggestion.di.HiSuggestionKoinModule;
import com.huawei.hivision.annotation.koin2.KoinModuleFetcher;

import org.koin.core.module.Module;

import java.util.Collections;
import java.util.List;

/**
 * koinModule生成类
 */
@Keep
public class KoinModuleFetcher$$HiSuggestionKoinModule$$Proxy implements KoinModuleFetcher {
    public final com.huawei.vassistant.fusion.koin.KoinModuleFetcher mKoinModuleFetcher = new HiSuggestionKoinModule();
    @Override
    public List<Module> getModules() {
        // The wrapped fetcher yields a single Module, so it is wrapped in an immutable one-element
        // list.
        return Collections.singletonList(mKoinModuleFetcher.getModules());
    }
}
