/*
 * Looks up the UI and work coroutine scopes from Koin by their string qualifiers.
 * FusionBasicModule binds both as factories, so every call returns a new scope.
 */
package com.huawei.vassistant.fusion.basic.coroutine

import kotlinx.coroutines.CoroutineScope
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.qualifier.named

object Coroutines : KoinComponent {
    fun getUiCoroutineScope(): CoroutineScope =
        get(named("COROUTINE_SCOPE_UI"))

    fun getWorkCoroutineScope(): CoroutineScope =
        get(named("COROUTINE_SCOPE_WORK"))
}
