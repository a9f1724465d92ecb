/*
 * Builds the home screen's card list and title greeting from repository LiveData, and reports an
 * entry to the home page when the activity was opened with intent data. Repositories are resolved
 * from Koin lazily, and each LiveData is created once on first access, so every caller and
 * observer shares the same instance. onCreate starts a cloud fetch and, when a lifecycle owner
 * exists, turns each emitted column list into view providers, with an optional permission card
 * placed first. updateGreetingData does nothing without a lifecycle owner; offline greetings set
 * the title when there is no network and online greetings set it when there is. Both greeting
 * paths call the entry report, but an intent extra limits it to one report per intent.
 */
package com.huawei.vassistant.fusion.viewsentrance.home

import android.content.Context
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import com.huawei.operationapi.data.greeting.OfflineGreeting
import com.huawei.operationapi.data.weather.animation.WeatherAnimation
import com.huawei.operationapi.data.weather.animation.WeatherAnimationRepository
import com.huawei.operationapi.reportapi.HomeEnterReporter
import com.huawei.tabfragmenthome.behavior.TitleHelper
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.basic.util.NetWorkUtils
import com.huawei.vassistant.fusion.basic.util.SystemUtil
import com.huawei.vassistant.fusion.basic.util.TimeUtil
import com.huawei.vassistant.fusion.repository.data.greeting.GreetingRepository
import com.huawei.vassistant.fusion.repository.data.greeting.OnlineGreeting
import com.huawei.vassistant.fusion.repository.data.mainpage.MainPageColumnInfo
import com.huawei.vassistant.fusion.repository.data.mainpage.MainPageRepository
import com.huawei.vassistant.fusion.repository.data.permission.PermissionDataUtil
import com.huawei.vassistant.fusion.repository.data.weather.WeatherInfo
import com.huawei.vassistant.fusion.repository.data.weather.WeatherRepository
import com.huawei.vassistant.fusion.repository.netapi.mainpage.FullDataCloudFetcher
import com.huawei.vassistant.fusion.viewapi.view.ViewProvider
import com.huawei.vassistant.fusion.viewsentrance.BaseViewModel
import java.util.Objects
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.Lazy
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class HomeViewModel : BaseViewModel(), LifecycleObserver, KoinComponent {
    /**
     * Each repository is fetched from Koin only on its first .value, so a repository that is never
     * used is never created.
     */
    private val greetingRepository: Lazy<GreetingRepository> = lazy { get<GreetingRepository>() }
    private val weatherRepository: Lazy<WeatherRepository> = lazy { get<WeatherRepository>() }
    private val weatherAnimationRepository: Lazy<WeatherAnimationRepository> = lazy { get<WeatherAnimationRepository>() }
    private val mainPageRepository: Lazy<MainPageRepository> = lazy { get<MainPageRepository>() }
    private val grayRepository: Lazy<HomeGrayRepository> = lazy { get<HomeGrayRepository>() }

    private val grayLiveData = lazy {
        grayRepository.value.grayState
    }
    private val onlineGreetingLiveData = lazy {
        greetingRepository.value.queryDataList()
    }
    /**
     * The hour is read once, when this lazy is first touched, and the resulting LiveData is reused
     * afterwards, so a later change of hour does not select a different offline greeting.
     */
    private val offlineGreetingLiveData = lazy {
        greetingRepository.value.getOfflineGreeting(TimeUtil.getHour()).asLiveData()
    }
    private val weatherLiveData = lazy {
        weatherRepository.value.queryDataList()
    }
    private val dataFetcherPaths = lazy {
        mainPageRepository.value.queryDataList()
    }

    private fun getMainPageColumnLiveData(): LiveData<List<MainPageColumnInfo>> {
        return dataFetcherPaths.value
    }

    fun getGrayLiveData(): MutableLiveData<Boolean> = grayLiveData.value

    private fun getGrayRepository(): HomeGrayRepository {
        return grayRepository.value
    }

    private fun getGreetingRepository(): GreetingRepository {
        return greetingRepository.value
    }

    private fun getMainPageRepository(): MainPageRepository {
        return mainPageRepository.value
    }

    override fun onCreate(context: Context?, isRecreate: Boolean) {
        super.onCreate(context, isRecreate)
        VaLog.d(TAG, "onCreate:" + isRecreate)
        // Called on every onCreate, including when isRecreate is true.
        FullDataCloudFetcher.fetchCloudData()
        // 注册观察者
        val lifecycleOwner = lifecycleOwner
        // Without a lifecycle owner no observer is registered, so no providers are ever posted.
        if (lifecycleOwner != null) {
            // Each emission rebuilds the whole provider list from scratch and posts it, replacing
            // the previous list rather than adding to it.
            getMainPageColumnLiveData().observe(lifecycleOwner) {
                VaLog.d(TAG, "onchange:" + it.size)
                val cardViewProviders = mutableListOf<ViewProvider>()
                for (mainPageColumn in it) {
                    val cardViewType = mainPageColumn.localContentType
                    // The id depends only on type and columnId, so the same column keeps the same
                    // id across emissions; two columns with equal type and columnId get equal ids.
                    val cardViewId = Objects.hash(mainPageColumn.localContentType, mainPageColumn.columnId);
                    val viewProvider = createViewProvider(
                        cardViewType,
                        cardViewId,
                        listOf(mainPageColumn.columnId)
                    )
                    // A null provider is dropped, so the posted list can be shorter than the
                    // column list.
                    if (viewProvider != null) {
                        cardViewProviders.add(viewProvider)
                    }
                }
                val postProviders = mutableListOf<ViewProvider>()
                // Called before the cards are added, so the permission card, when present, is
                // always at index 0.
                appendPermissionProvider(context, cardViewProviders, postProviders)
                postProviders.addAll(cardViewProviders)
                postViewProviders(postProviders)
            }
        }
    }

    private fun appendPermissionProvider(
        context: Context?,
        cardViewProviders: List<ViewProvider>,
        postProviders: MutableList<ViewProvider>
    ) {
        // An empty column list adds no permission card, so an empty emission posts an empty list.
        if (cardViewProviders.size > 0 && SystemUtil.isHarmonyOs31OrAbove &&
            PermissionDataUtil.isNeedShowPermission(context)) {
            // Built from constants, so the permission card has the same id on every emission.
            val permissionId = Objects.hash(CATEGORY_PERMISSION_VIEW, "permission")
            val permissionProvider = createViewProvider(CATEGORY_PERMISSION_VIEW,
                permissionId, listOf("permission"))
            if (permissionProvider != null) {
                postProviders.add(permissionProvider)
            }
        }
    }

    fun getOfflineGreetingLiveData(): LiveData<OfflineGreeting> = offlineGreetingLiveData.value

    fun getOnlineGreetingLiveData(): LiveData<List<OnlineGreeting>> = onlineGreetingLiveData.value

    fun getWeatherAnimationLiveData2(url: String): LiveData<WeatherAnimation> {
        return weatherAnimationRepository.value.getWeatherAnimationLiveData(url)
    }

    private fun getWeatherAnimationRepository(): WeatherAnimationRepository {
        return weatherAnimationRepository.value
    }

    fun getWeatherLiveData(): LiveData<List<WeatherInfo>> = weatherLiveData.value

    private fun getWeatherRepository(): WeatherRepository {
        return weatherRepository.value
    }

    /**
     * The offline path passes no id, so the empty default is reported as the word id.
     */
    private fun reportEnterHome(wordId: String = "") {
        VaLog.d(TAG, "reportEnterHome " + wordId)
        val activity = activity
        if (activity != null) {
            // Returning here skips setting the flag, so without intent data nothing is ever
            // reported.
            if (activity.intent.data == null) {
                VaLog.d(TAG, "not come from voice")
                return
            }
            if (!activity.intent.getBooleanExtra("report_voice_come", false)) {
                val reporter = HomeEnterReporter(activity)
                reporter.reportEnterHome(7, wordId)
            }
            // Set after the check so that whichever greeting observer fires second, or any later
            // emission, finds the flag and does not report again.
            activity.intent.putExtra("report_voice_come", true)
        }
    }

    fun updateGreetingData(titleHelper: TitleHelper): Job {
        // Observers are registered inside the UI scope because LiveData.observe must run on the
        // main thread; the returned Job lets callers cancel it before registration happens.
        return Coroutines.getUiCoroutineScope().launch {
            VaLog.d(TAG, "updateGreetingData")
            val owner = lifecycleOwner
            if (owner == null) {
                return@launch
            }
            VaLog.d(TAG, "updateGreetingData:observe")
            getOfflineGreetingLiveData().observe(owner) {
                if (null != it) {
                    val available = NetWorkUtils.isNetworkAvailable()
                    VaLog.d(TAG, "updateGreetingData:offline->" + it + ", network:" + available)
                    // The title comes from this source only when offline; the report runs either
                    // way.
                    if (!available) {
                        titleHelper.setTitleText(it.word)
                    }
                    reportEnterHome()
                }
            }
            getOnlineGreetingLiveData().observe(owner) {
                // An empty list returns before reporting, so only a non-empty emission can trigger
                // the entry report from this path.
                if (it.isEmpty()) {
                    VaLog.d(TAG, "updateGreetingData:online-> empty")
                    return@observe
                }
                // Only the first greeting is used, and its greetingId is sent as the word id.
                val greeting = it.get(0)
                val available = NetWorkUtils.isNetworkAvailable()
                VaLog.d(TAG, "updateGreetingData:online->" + owner + ", network:" + available)
                if (available) {
                    titleHelper.setTitleText(greeting.word)
                }
                reportEnterHome(greeting.greetingId.toString())
            }
        }
    }

    fun clearWeatherData() {
        // The Job is not returned, so callers cannot wait for the empty list to be written.
        Coroutines.getWorkCoroutineScope().launch {
            weatherRepository.value.updateData(emptyList())
        }
    }

    companion object {
        private const val TAG = "HomeViewModel"
        /**
         * Used both as the view type and as the hash input for the permission card id.
         */
        private const val CATEGORY_PERMISSION_VIEW = "View.Path.CATEGORY_PERMISSION_VIEW"
    }
}
