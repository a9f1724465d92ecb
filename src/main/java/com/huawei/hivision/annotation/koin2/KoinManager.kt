/*
 * Starts Koin once for the process, then loads a fixed set of modules. Each set of modules comes
 * from a KoinModuleFetcher class that is looked up by name and created reflectively.
 * loadAllModules checks the global Koin context first, so later calls neither restart Koin nor
 * reload modules. loadModules can also be called on its own to add one fetcher's modules to a
 * running Koin.
 */
package com.huawei.hivision.annotation.koin2

import android.content.Context
import android.text.TextUtils
import android.util.Log
import androidx.annotation.Keep
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.context.startKoin
import org.koin.core.logger.Level

@Keep
object KoinManager {

    /**
     * TAG
     */
    const val TAG = "KoinManager"

    /**
     * loadAllModules
     * @param context context
     */
    @JvmStatic
    fun loadAllModules(context: Context) {
        if (!isInitialized()) {
            startKoin {
                // Stores the application context, not the caller's context, in the container.
                androidContext(context.applicationContext)
                androidLogger(level = Level.DEBUG)
            }
            // Modules are loaded only after startKoin, because loadKoinModules adds them to the
            // global context that startKoin creates.
            doLoad()
        }
    }

    /**
     * loadModules
     * @param koinFetcherClassName koinFetcherClassName
     */
    @JvmStatic
    fun loadModules(koinFetcherClassName: String?) {
        if (TextUtils.isEmpty(koinFetcherClassName)) {
            return
        }
        // The class needs a public no-argument constructor. A missing class, a failed constructor
        // or a wrong type is logged and skipped, so one failure does not stop the rest of doLoad.
        try {
            (Class.forName(koinFetcherClassName).getConstructor().newInstance() as KoinModuleFetcher)
                .let { loadKoinModules(it.modules) }
        } catch (exception: Exception) {
            Log.e(TAG, "loadModules error : ${exception.message}")
        }
    }

    /**
     * Loads each named fetcher in turn; a name with no matching class is logged and skipped.
     */
    @JvmStatic
    fun doLoad() {
        //module
        loadModules("com.huawei.hivision.annotation.koin.KoinModuleFetcher\$\$BannerModule\$\$Proxy")
        loadModules("com.huawei.hivision.annotation.koin.KoinModuleFetcher\$\$BottomModule\$\$Proxy")
        loadModules("com.huawei.hivision.annotation.koin.KoinModuleFetcher\$\$FusionBasicModule\$\$Proxy")
        loadModules("com.huawei.hivision.annotation.koin.KoinModuleFetcher\$\$FusionViewApiModule\$\$Proxy")
        loadModules("com.huawei.hivision.annotation.koin.KoinModuleFetcher\$\$H5Module\$\$Proxy")
        loadModules("com.huawei.hivision.annotation.koin.KoinModuleFetcher\$\$HiSuggestionKoinModule\$\$Proxy")
        loadModules("com.huawei.hivision.annotation.koin.KoinModuleFetcher\$\$HomeKoinModule\$\$Proxy")
        loadModules("com.huawei.hivision.annotation.koin.KoinModuleFetcher\$\$RadioModule\$\$Proxy")
        loadModules("com.huawei.hivision.annotation.koin.KoinModuleFetcher\$\$ReadLaterModule\$\$Proxy")
        loadModules("com.huawei.hivision.annotation.koin.KoinModuleFetcher\$\$RepositoryKoinModule\$\$Proxy")
        loadModules("com.huawei.hivision.annotation.koin.KoinModuleFetcher\$\$UserFragmentModule\$\$Proxy")
        loadModules("com.huawei.hivision.annotation.koin.KoinModuleFetcher\$\$UserKoinModule\$\$Proxy")
        loadModules("com.huawei.hivision.annotation.koin.KoinModuleFetcher\$\$ViewCommonModule\$\$Proxy")
    }

    /**
     * Any existing global context counts as started, including one started outside this object.
     */
    private fun isInitialized(): Boolean {
        return GlobalContext.getOrNull() != null
    }
}
