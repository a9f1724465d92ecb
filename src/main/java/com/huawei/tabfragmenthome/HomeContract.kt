package com.huawei.tabfragmenthome

import androidx.fragment.app.Fragment
import com.huawei.tabfragmenthome.behavior.TitleHelper
import com.huawei.vassistant.fusion.viewsentrance.home.HomeItem

/**
 * Home contract.
 *
 */
interface HomeContract {
    interface View {
        /**
         * Host fragment, giving callers its lifecycle and context.
         */
        val fragment: Fragment

        /**
         * Refresh data.
         *
         * @param data the data
         */
        fun refreshData(data: List<HomeItem>)
    }

    /**
     * The greeting depends on connectivity, so callers pass the current network state on each
     * update.
     */
    interface Presenter {
        /**
         * Init data.
         */
        fun initData()

        /**
         * 刷新标题栏欢迎语
         *
         * @param netWorkConnected 网络是否已连接
         * @param titleHelper 标题栏欢迎语助手
         */
        fun updateGreetingData(netWorkConnected: Boolean, titleHelper: TitleHelper)
    }
}
