package com.huawei.vassistant.fusion.viewapi.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.huawei.vassistant.fusion.viewapi.data.DataFetcher
import com.huawei.vassistant.service.inject.InjectPath

/**
 * 提供View的接口
 */
interface IViewProvider : LifecycleObserver {


    /**
     * 绑定data使用
     *
     * @param dataFetcher 用于数据传输
     */
    fun bindData(dataFetcher: DataFetcher?): Unit

    /**
     * 创建视图
     *
     * @param context 上下文,[activity],[service]等
     * @param parent 容纳View的节点
     * @return 视图创建出的View
     */
    fun createView(context: Context, parent: ViewGroup?): View

    /**
     * 获取路径
     *
     * @return 路径
     */
    fun path(): InjectPath

    /**
     * 设置LifecycleOwner
     *
     * @param viewLifecycleOwner
     */
    fun setViewLifecycleOwner(viewLifecycleOwner: LifecycleOwner)

}
