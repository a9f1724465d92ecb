/*
 * Runs a callback-style operation as a suspend call with a time limit. The block gets the
 * continuation and must resume it within timeout milliseconds. Otherwise the timeout is logged and
 * null is returned.
 */
package com.huawei.vassistant.fusion.basic.coroutine

import com.huawei.vassistant.base.util.VaLog
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

suspend fun <T> suspendCoroutineWithTimeout(
    timeout: Long,
    block: (CancellableContinuation<T>) -> Unit
): T? {
    var res: T? = null
    try {
        withTimeout(timeout) {
            res = suspendCancellableCoroutine(block)
        }
    } catch (e: TimeoutCancellationException) {
        VaLog.d("suspendCoroutineWithTimeout", "suspendCoroutineWithTimeout timeout")
    }
    return res
}
