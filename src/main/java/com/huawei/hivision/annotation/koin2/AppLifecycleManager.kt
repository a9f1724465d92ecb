/*
 * Keeps a process-wide list of lifecycle callbacks and forwards application lifecycle events to
 * each of them. Callbacks are created reflectively from class names through
 * registerCallbackByClass. onCreate sorts the list by descending priority, and the later events
 * reuse that order.
 */
package com.huawei.hivision.annotation.koin2

import android.content.Context
import android.text.TextUtils
import android.util.Log
import androidx.annotation.Keep
import java.util.Collections
import java.util.Comparator

@Keep
object AppLifecycleManager {

    /**
     * TAG
     */
    const val TAG = "AppLifecycleManager"

    /**
     * Declared read-only but backed by a mutable list, which registerCallback casts in order to
     * add entries.
     */
    private val appLifecycleCallbacks: List<AppLifecycleCallback> = mutableListOf()

    @JvmStatic
    fun init() {}

    /**
     * Called when the HiVision framework is ready.
     *
     * @param context context
     */
    @JvmStatic
    fun onCreate(context: Context) {
        // Only this call sorts, so a callback registered after onCreate is appended at the end for
        // the other events.
        Collections.sort(appLifecycleCallbacks, AppLifecycleComparator())
        appLifecycleCallbacks.forEach {
            it.onCreate(context)
        }
    }

    /**
     * Called when the application's low memory.
     *
     */
    @JvmStatic
    fun onLowMemory() {
        appLifecycleCallbacks.forEach {
            it.onLowMemory()
        }
    }

    /**
     * Called when the application is terminating.
     *
     */
    @JvmStatic
    fun onTerminate() {
        appLifecycleCallbacks.forEach {
            it.onTerminate()
        }
    }

    /**
     * Called when the application's environment changes. For example that it's no
     * longer on the foreground.
     *
     * @param level int
     */
    @JvmStatic
    fun onTrimMemory(level: Int) {
        appLifecycleCallbacks.forEach {
            it.onTrimMemory(level)
        }
    }

    private fun registerCallback(callback: AppLifecycleCallback) {
        (appLifecycleCallbacks as MutableList<AppLifecycleCallback>).add(callback)
    }

    @JvmStatic
    fun registerCallbackByClass(className: String?) {
        if (TextUtils.isEmpty(className)) {
            return
        }
        try {
            // The class needs a public no-argument constructor. A missing class, a failed
            // constructor or a failed cast is logged, and nothing is registered.
            registerCallback(Class.forName(className).getConstructor().newInstance()
                as AppLifecycleCallback)
        } catch (exception: Exception) {
            Log.e(TAG, "loadModules error : ${exception.message}")
        }
    }

    private class AppLifecycleComparator: Comparator<AppLifecycleCallback> {
        override fun compare(o1: AppLifecycleCallback, o2: AppLifecycleCallback): Int {
            val priority = o1.priority
            // Gives descending order: with priorities 5 and 10, compare returns 10 - 5 = 5, so 10
            // goes first; equal priorities return 0 and keep registration order.
            return o2.priority - priority
        }
    }
}
