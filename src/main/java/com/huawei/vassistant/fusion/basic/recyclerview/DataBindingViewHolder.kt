package com.huawei.vassistant.fusion.basic.recyclerview

import android.content.Context
import android.view.View
import android.view.ViewGroup

/**
 * RecyclerView绑定数据的holder
 */
interface DataBindingViewHolder {
    /**
     * holder内容视图
     *
     * @param context 上下文
     * @param parent 父容器
     * @return 内容View
     */
    fun createView(context: Context, parent: ViewGroup): View

    /**
     * 绑定数据
     *
     * @param data 数据
     */
    fun bindData(data: Any?)
}
