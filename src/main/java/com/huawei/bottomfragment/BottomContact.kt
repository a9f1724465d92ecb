/*
 * Sets the contract between the bottom tab view and its presenter. The view exposes its main
 * Fragment and the current tab selection. The presenter lists the switchable tab items, builds and
 * swaps fragments for a selected BottomItem, and offers jumps to other screens.
 */
package com.huawei.bottomfragment

import androidx.fragment.app.Fragment
import com.huawei.vassistant.fusion.viewsentrance.bottom.BaseRouterBottomItem
import java.util.ArrayList

/**
 * 底部视图协议
 */
interface BottomContact {

    /**
     * getSelect is nullable, so callers must handle the case where no tab is selected.
     */
    interface View {

        /**
         * 获取当前实现类的主fragment，根据view可判断为任意fragment，根据具体实现获取具体的fragment
         */
        fun getFragment(): Fragment

        /**
         * 设置选中底tab
         */
        fun setSelect(selectItem: BottomItem)

        /**
         * 获取当前选中底tab
         */
        fun getSelect(): BottomItem?
    }

    interface Presenter {

        /**
         * 获取底部所有可能的tab视图
         */
        fun getAllSwitchableItems(): ArrayList<BaseRouterBottomItem>

        /**
         * 初始化fragment
         */
        fun initFragment(selectItem: BottomItem)

        /**
         * 切换选中底tab
         */
        fun switchFragment(selectItem: BottomItem)

        /**
         * 跳转首页
         */
        fun jumpHiVoice()

        /**
         * 跳转视觉首页
         */
        fun jumpHiVision()
        /**
         *跳转键盘交互
         */
        fun jumpHiVoiceKeyBoard()
    }
}
