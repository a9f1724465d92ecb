/*
 * Shows the home tab. Each fetcher list from the view model becomes HomeItem rows in the view.
 * Each incoming greeting decides the title by checking network state when it arrives. Both
 * greeting observers call reportEnterHome, which reports a home entry once per launching intent by
 * marking that intent with an extra. All observers are bound to the view lifecycle owner.
 */
package com.huawei.vassistant.fusion.viewsentrance.home

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.huawei.operationapi.data.greeting.OfflineGreeting
import com.huawei.operationapi.data.greeting.OnlineGreeting
import com.huawei.operationapi.reportapi.HomeEnterReporter
import com.huawei.tabfragmenthome.HomeContract
import com.huawei.tabfragmenthome.behavior.TitleHelper
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.basic.util.NetWorkUtils
import com.huawei.vassistant.fusion.viewapi.data.DataFetcher
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent

class HomePresenter(
    private val view: HomeContract.View,
    private val homeViewModel: HomeViewModel,
    private val viewLifecycleOwner: LifecycleOwner,
) : HomeContract.Presenter, KoinComponent {
    /**
     * Each list the view model emits fully replaces the view's items through refreshDataFetchers.
     */
    override fun initData() {
        homeViewModel.getDataFetchers().observe(viewLifecycleOwner, Observer { dataFetchers ->
            refreshDataFetchers(dataFetchers)
        })
    }

    override fun updateGreetingData(netWorkConnected: Boolean, titleHelper: TitleHelper) {
        Coroutines.getUiCoroutineScope().launch {
            // Offline text replaces the title only when the network is down at delivery time. A
            // home entry is still reported either way, with an empty greeting ID.
            homeViewModel.getOfflineGreeting().observe(viewLifecycleOwner,
                Observer<OfflineGreeting> {
                    if (it != null) {
                        val isNetworkConnected = NetWorkUtils.isNetworkConnected()
                        VaLog.d(TAG, "offline text update $it network:$isNetworkConnected")
                        if (!isNetworkConnected) {
                            titleHelper.updateTitle(it.word)
                        }
                        reportEnterHome()
                    }
                })
            homeViewModel.getOnlineGreeting().observe(viewLifecycleOwner,
                Observer<OnlineGreeting> {
                    if (it != null) {
                        val isNetworkConnected = NetWorkUtils.isNetworkConnected()
                        VaLog.d(TAG, "online text update $it network:$isNetworkConnected")
                        // Online text replaces the title only while connected. Its greetingId is
                        // sent to the report as a string, so an ID of 12 is sent as "12".
                        if (NetWorkUtils.isNetworkConnected()) {
                            titleHelper.updateTitle(it.word)
                        }
                        reportEnterHome(it.greetingId.toString())
                    }
                })
        }
    }

    private fun refreshDataFetchers(dataFetchers: MutableList<DataFetcher>) {
        view.refreshData(dataFetchers.map { dataFetcher -> HomeItem(dataFetcher) })
    }

    /**
     * Offline greetings use the default empty ID. Nothing is reported if the fragment has no
     * activity, since getHostActivity then returns null.
     */
    private fun reportEnterHome(greetingID: String = "") {
        VaLog.d(TAG, "reportEnterHome $greetingID")
        val activity = getHostActivity()
        if (activity != null) {
            // An intent with no data is taken as not launched by voice and is never reported.
            if (activity.intent.data == null) {
                VaLog.d(TAG, "not come from voice")
            } else {
                // Report only once per launching intent
                if (!activity.intent.getBooleanExtra(VOICE_COME, false)) {
                    HomeEnterReporter(activity).reportIn(
                        7,
                        greetingID
                    )
                }
                // This is set even when it is already true, so whichever greeting arrives first
                // uses up the single report for this intent.
                activity.intent.putExtra(VOICE_COME, true)
            }
        }
    }

    private fun getHostActivity(): FragmentActivity? {
        // This is null while the fragment is not attached to an activity.
        return view.getFragment().activity
    }

    companion object {
        private const val TAG = "HomePresenter"

        /**
         * Intent extra key that marks this launch's home entry as already reported.
         */
        private const val VOICE_COME = "report_voice_come"
    }
}
