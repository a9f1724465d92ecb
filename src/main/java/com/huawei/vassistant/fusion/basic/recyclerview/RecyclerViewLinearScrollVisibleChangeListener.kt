package com.huawei.vassistant.fusion.basic.recyclerview

/**
 * 列表滑动后可见item变化监听者
 */
fun interface RecyclerViewLinearScrollVisibleChangeListener {

    /**
     * 可见item相关回调
     *
     * @param firstVisiblePosition 第一个可见item的下标
     * @param lastVisiblePosition 最后一个可见item下标
     */
    fun onVisibleChange(
        firstVisiblePosition: Int,
        lastVisiblePosition: Int
    )
}
