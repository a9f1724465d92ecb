/*
 * Declares the paired view and presenter roles for the personal favorites screen. The activity
 * links each to the other, then calls the presenter's initData, the view's initView and the
 * presenter's bindData in that order.
 */
package com.huawei.vassistant.fusion.views.round.activity

import androidx.lifecycle.MutableLiveData
import com.huawei.vassistant.fusion.repository.data.banner.BannerInfo
import com.huawei.vassistant.fusion.views.round.data.RoundFavoriteMenuItem

/**
 * UserRoundContract
 * 用户个性化界面MVP
 */
interface UserRoundContract {
    interface View {
        /**
         * 设置显示内容数据
         * @param liveData 待显示数据
         * @param popMenuItemList 待显示菜单列表
         * @param isSecondaryPage 是否是二级页面
         * */
        fun showView(liveData: MutableLiveData<List<BannerInfo>>,
                     popMenuItemList: List<RoundFavoriteMenuItem>, isSecondaryPage: Boolean)

        /** UI初始化工作 */
        fun initView()

        /** 设置presenter */
        fun setPresenter(presenter: Presenter)
    }

    interface Presenter {
        /** 绑定数据至View */
        fun bindData()

        /** 数据初始化工作 */
        fun initData()

        /** 设置View */
        fun setView(view: UserRoundContract.View)
    }

    /**
     * The presenter compares the string stored under this extra key to choose games over skills.
     */
    companion object {
        /** 一级页面跳转二级页面时intent传递数据的key */
        const val INTENT_DATA_TYPE = "INTENT_DATA_TYPE"
    }
}
