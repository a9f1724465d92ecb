package com.huawei.vassistant.fusion.basic.recyclerview

/**
 * DataBindingViewHolder添加了拖拽属性的接口
 */
interface DraggableHomeItem {
    /**
     * 获取Item是否支持拖拽
     *
     * @return Item是否拖拽
     */
    fun isDragEnable(): Boolean
}
