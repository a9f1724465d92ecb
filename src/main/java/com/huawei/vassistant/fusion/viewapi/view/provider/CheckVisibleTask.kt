package com.huawei.vassistant.fusion.viewapi.view.provider

/**
 * 判断元素是否可见
 */
abstract class CheckVisibleTask : Runnable {
    /**
     * 是否滚动触发
     */
    var isScroll = false
}
