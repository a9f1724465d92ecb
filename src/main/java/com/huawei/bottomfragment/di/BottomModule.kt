/*
 * Registers Koin factories, so each lookup builds a new bottom switcher or reporter rather than
 * sharing one instance.
 */
package com.huawei.bottomfragment.di

import android.app.Activity
import com.huawei.bottomfragment.BottomSwitcherImpl
import com.huawei.bottomfragment.report.BottomReporter
import com.huawei.bottomswitcher.BottomSwitcher
import com.huawei.vassistant.fusion.koin.KoinModuleFetcher
import org.koin.core.module.Module
import org.koin.dsl.module

class BottomModule : KoinModuleFetcher {
    override fun getModules(): Module = module {
        // Callers must pass the Activity as an injection parameter; it is destructured here into
        // the switcher's constructor.
        factory<BottomSwitcher> { (activity: Activity) -> BottomSwitcherImpl(activity) }
        factory { BottomReporter() }
    }
}
