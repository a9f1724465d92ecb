/*
 * Registers Koin definitions for the round views. Reporters and the card background are built
 * fresh on every request, while the UserRoundContract view and presenter are created once per
 * named scope, each from a FragmentActivity the caller must pass as a parameter.
 */
package com.huawei.vassistant.fusion.views.round.di

import androidx.fragment.app.FragmentActivity
import com.huawei.vassistant.fusion.koin.KoinModuleFetcher
import com.huawei.vassistant.fusion.views.round.activity.UserRoundContract
import com.huawei.vassistant.fusion.views.round.activity.UserRoundPresenter
import com.huawei.vassistant.fusion.views.round.activity.UserRoundSecondaryView
import com.huawei.vassistant.fusion.views.round.report.HomeActionReporter
import com.huawei.vassistant.fusion.views.round.report.UserActionReporter
import com.huawei.vassistant.fusion.views.round.report.UserSecondaryActionReporter
import com.huawei.vassistant.fusion.views.round.view.RoundCardBackground
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

class ViewCommonModule : KoinModuleFetcher {

    override fun getModules(): Module = module {
        // Factory definitions build a new instance on each injection, so no instance is shared
        // between callers.
        factory { RoundCardBackground() }
        factory { HomeActionReporter() }
        factory { UserActionReporter() }
        factory { UserSecondaryActionReporter() }

        // Scoped objects are cached in the scope instance opened with this qualifier and released
        // when it closes.
        scope(named("UserRoundSecondaryActivity")) {
            // The activity comes from the first lookup's parameters, and later lookups reuse the
            // cached object. It is bound to the interface type, so callers must request
            // UserRoundContract.View.
            scoped<UserRoundContract.View> { (activity: FragmentActivity) ->
                UserRoundSecondaryView(activity)
            }
            scoped<UserRoundContract.Presenter> { (activity: FragmentActivity) ->
                UserRoundPresenter(activity)
            }
        }
    }
}
