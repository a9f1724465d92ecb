/*
 * Describes one bottom tab: its tag, its selection and visibility state, its selected and
 * unselected resources, whether it may be cached, and the view that takes clicks.
 */
package com.huawei.bottomfragment

import android.view.View

/**
 * 底部item的抽象
 */
interface BottomItem {

    fun getTag(): String

    /**
     * 是否被选中
     */
    fun isSelected(): Boolean

    /**
     * 显示
     */
    fun show()

    /**
     * 隐藏
     */
    fun hide()

    /**
     * 设置选中或未选中状态
     */
    fun setSelected(select: Boolean)

    /**
     * 获取选中时资源
     */
    fun getSelectResource(): Int

    /**
     * 获取未选中时资源
     */
    fun getUnSelectResource(): Int

    /**
     * 是否允许缓存
     */
    fun isCacheAllowed(): Boolean


    fun initListener()

    fun initDescription()

    /**
     * The return value may be null, so callers must check it.
     */
    fun getClickView(): View?
}
