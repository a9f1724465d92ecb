package com.huawei.vassistant.fusion.basic.blur

import android.graphics.Bitmap
import android.view.View

/**
 * ai窗口模糊背景接口
 *
 */
interface BlurManager {
    /**
     * 更新模糊背景
     */
    fun updateBlurView(): Boolean

    /**
     * 获取当前模糊块的数据
     */
    fun getBlurBitmap(index: Int): Bitmap?

    /**
     * 设置底部留空距离
     */
    fun setBottomCutHeight(bottomCutHeight: Int)

    /**
     * 设置顶部留空距离
     */
    fun setTopCutHeight(topCutHeight: Int)

    /**
     * 设置需要应用模糊背景的view
     */
    fun setView(views: List<View>)

    /**
     * 设置需要应用模糊的位图
     */
    fun setBitmap(bitmap: Bitmap)

    /**
     * 窗口状态
     */
    fun setStableState(isStable: Boolean)

    /**
     * 设置是否需要自适应全高度的页面布局
     */
    fun setNeedAutoAdaptFullHeight(isAutoAdapt: Boolean)

    /**
     * 获取debug标识
     */
    fun getManagerTag() : String
}
