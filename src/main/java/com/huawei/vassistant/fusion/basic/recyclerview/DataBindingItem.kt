package com.huawei.vassistant.fusion.basic.recyclerview

/**
 * RecyclerView item
 */
interface DataBindingItem {
    /**
     * 获取绑定数据
     * 具体类型由抽象类的ViewHolder实现类决定
     *
     * @return 数据
     */
    fun getData(): Any?
}
