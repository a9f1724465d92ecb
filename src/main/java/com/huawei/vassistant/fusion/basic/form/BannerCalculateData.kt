/*
 * Holds mutable exposure-tracking state for one banner: counters, a stop flag, the tracked view
 * and buffers for its position.
 */
package com.huawei.vassistant.fusion.basic.form

import android.graphics.Rect
import android.view.View
import com.huawei.vassistant.fusion.repository.data.banner.BannerInfo

class BannerCalculateData(
    val bannerInfo: BannerInfo, var actionType: String, var exposureArea: Float,
    var exposureDuration: Long, var sumCount: Int, var sumArea: Double,
    var isNeedStop: Boolean, var lastTime: Long) {
    /**
     * Two-slot buffer for the view's x and y position.
     */
    val location: IntArray = IntArray(2)
    var visibleRect: Rect = Rect()
    var exposureView: View? = null
    var exposed: Boolean = false
}
