/*
 * Registers Koin definitions for the user tab: a recycler adapter built anew on each request, and
 * one presenter shared within each scope named UserFragment.
 */
package com.huawei.tabfragmentuser

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import com.huawei.hivision.annotation.KoinModule
import com.huawei.hivision.annotation.koin2.KoinModuleFetcher
import com.huawei.vassistant.fusion.viewsentrance.user.UserViewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

@KoinModule
class UserKoinModule : KoinModuleFetcher {
    override val modules get() = listOf(module {
        // Parameters are destructured by position, so callers must pass activity, item list and
        // lifecycle owner in exactly this order.
        factory { (activity: Activity, data: List<UserSettingItem>, lifecycleOwner: LifecycleOwner) ->
            UserRecyclerAdapter(activity, data, lifecycleOwner)
        }
        scope(named("UserFragment")) {
            // Created once per scope instance; the view and view model must be passed as
            // parameters when it is first resolved there.
            scoped<UserContract.Presenter> { (view: UserContract.View, userViewModel: UserViewModel) ->
                UserPresenter(view, userViewModel)
            }
        }
    })
}
