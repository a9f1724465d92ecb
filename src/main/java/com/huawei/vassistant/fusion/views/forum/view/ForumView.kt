package com.huawei.vassistant.fusion.views.forum.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.huawei.vassistant.fusion.repository.data.forum.ForumInfo

/**
 * forum模块view层实现接口
 *
 */
interface ForumView {

    /**
     * 初始化创建首页的forum view
     */
    fun createView(context: Context, viewGroup: ViewGroup?): View

    /**
     * 设置首页forum view的ui
     */
    fun setData(forumList: List<ForumInfo>)

    /**
     * forum view 曝光上报
     *
     * @param isFromScroll 是否滚动触发
     */
    fun notifyShow(isFromScroll: Boolean)

    /**
     * forum view 隐藏
     *
     * @param isFromScroll 是否滚动触发
     */
    fun notifyHide(isFromScroll: Boolean)

    /**
     * 上报forum元素是否曝光
     */
    fun onColumnShow()

}
