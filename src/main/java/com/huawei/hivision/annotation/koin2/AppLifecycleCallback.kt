package com.huawei.hivision.annotation.koin2

import android.content.Context

/**
 * Application lifecycle callback.
 *
 */
interface AppLifecycleCallback {
    /**
     * Priority bounds. AppLifecycleManager calls onCreate in descending priority, so a higher
     * value runs earlier.
     */
    companion object {
        /**
         * The minimum priority value
         */
        const val MIN_PRIORITY: Int = 1

        /**
         * The normal priority value
         */
        const val NORM_PRIORITY: Int = 5

        /**
         * The maximum priority value
         */
        const val MAX_PRIORITY: Int = 10
    }

    /**
     * The priority for the callback
     *
     * @return value priority
     */
    val priority: Int

    /**
     * Called when the HiVision framework is ready.
     *
     * @param context context
     */
    fun onCreate(context: Context)

    /**
     * Called when the application's environment changes. For example that it's no
     * longer on the foreground.
     *
     * @see Application.onTrimMemory
     */
    public fun onTrimMemory(level: Int)

    /**
     * Called when the application is terminating.
     */
    public fun onTerminate()

    /**
     * Called when the application's low memory.
     */
    public fun onLowMemory()
}
