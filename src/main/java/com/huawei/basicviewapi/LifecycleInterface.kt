/*
 * Declares a lifecycle observer that callers attach to a given Lifecycle.
 */
package com.huawei.basicviewapi

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver

interface LifecycleInterface: LifecycleObserver {
    fun registerLifecycle(lifecycle: Lifecycle)
}
