package com.huawei.vassistant.fusion.basic.recyclerview

import androidx.lifecycle.LifecycleOwner

/**
 * 支持生命周期的ViewHolder
 */
interface LifecycleViewHolder {

    /**
     * 注册感知生命周期的对象
     * ViewHolder需要根据传入的lifecycle做观察
     *
     * @param viewLifecycleOwner LifecycleOwner对象
     */
    fun registerLifecycle(viewLifecycleOwner: LifecycleOwner)
}
