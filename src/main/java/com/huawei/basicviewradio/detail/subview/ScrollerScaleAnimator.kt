/*
 * Holds the detail photo's minimum width, width and height. Each is read from dimension resources,
 * with a tablet or phone variant chosen by ScreenUtil.isTabletDevice. Every value resolves lazily
 * on first read and is cached afterwards, so context must be assigned before any of them is
 * touched.
 */
package com.huawei.basicviewradio.detail.subview

import android.content.Context
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.util.ScreenUtil

class ScrollerScaleAnimator {
    private val resourcesLazy = lazy { context.resources }
    private val photoWidthMinLazy = lazy {
        if (ScreenUtil.isTabletDevice()) {
            resources.getDimensionPixelSize(R.dimen.detail_photo_width_pad_min)
        } else {
            resources.getDimensionPixelSize(R.dimen.detail_photo_width_phone_min)
        }
    }
    private val photoHeightLazy = lazy {
        if (ScreenUtil.isTabletDevice()) {
            resources.getDimensionPixelSize(R.dimen.detail_photo_height_pad)
        } else {
            resources.getDimensionPixelSize(R.dimen.detail_photo_height_phone)
        }
    }

    private val photoWidthLazy = lazy {
        if (ScreenUtil.isTabletDevice()) {
            resources.getDimensionPixelSize(R.dimen.detail_photo_width_pad)
        } else {
            resources.getDimensionPixelSize(R.dimen.detail_photo_width_phone)
        }
    }

    private val resources by resourcesLazy
    private val photoWidthMin by photoWidthMinLazy
    private val photoWidth by photoWidthLazy
    private val photoHeight by photoHeightLazy
    /**
     * Reading any dimension before this is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var context: Context

    companion object
}
