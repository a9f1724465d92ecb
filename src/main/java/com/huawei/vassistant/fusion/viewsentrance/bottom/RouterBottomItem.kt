package com.huawei.vassistant.fusion.viewsentrance.bottom

/**
 * 路由item接口
 *
 */
interface RouterBottomItem {
    /**
     * 获取点击后的router
     *
     * @return router
     */
    fun getRouterPath(): String
}
