/*
 * Builds the Koin module for the basic fusion bindings: a single location manager, the named UI
 * and work scopes read by Coroutines, and a form acquirer. It also holds parameterised factories
 * for drag helpers and interpolators.
 */
package com.huawei.vassistant.fusion.basic.di

import android.view.ViewGroup
import android.view.animation.Interpolator
import androidx.customview.widget.ViewDragHelper
import com.huawei.vassistant.fusion.basic.bottomsheet.CustomerInterpolator
import com.huawei.vassistant.fusion.basic.form.FormAcquire
import com.huawei.vassistant.fusion.basic.location.IMyLocationManager
import com.huawei.vassistant.fusion.basic.location.MyLocationManager
import com.huawei.vassistant.fusion.koin.KoinModuleFetcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

class FusionBasicModule : KoinModuleFetcher {
    override fun getModules(): Module {
        return module {
            // One MyLocationManager is kept per Koin context, built from whatever get() resolves.
            single<IMyLocationManager> { MyLocationManager(get()) }
            // Each lookup builds a fresh scope with its own job, so cancelling one caller's scope
            // leaves the others running.
            factory<CoroutineScope>(named("COROUTINE_SCOPE_UI")) {
                CoroutineScope(Dispatchers.Main)
            }
            factory<CoroutineScope>(named("COROUTINE_SCOPE_WORK")) {
                CoroutineScope(Dispatchers.IO)
            }
            factory { FormAcquire(get()) }
            // Callers must pass the view group, then the callback, as parameters, because they are
            // destructured by position.
            factory { (viewGroup: ViewGroup, callback: ViewDragHelper.Callback) ->
                ViewDragHelper.create(viewGroup, callback)
            }
            // Parameters are taken by position: the close interpolator first, then the scroll
            // interpolator.
            factory { (closeInterpolator: Interpolator, scrollInterpolator: Interpolator) ->
                CustomerInterpolator(closeInterpolator, scrollInterpolator)
            }
        }
    }
}
