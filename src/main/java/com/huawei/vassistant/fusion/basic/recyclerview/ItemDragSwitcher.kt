package com.huawei.vassistant.fusion.basic.recyclerview

/**
 * 控制是否可以拖拽的开关
 */
interface ItemDragSwitcher {
    /**
     * 设置是否匹配长按拖拽事件，这里需要根据开关处理
     *
     * @param canDrag 是否可拖拽
     */
    fun setDragEnable(canDrag: Boolean)
}
