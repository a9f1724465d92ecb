/*
 * Computes card width and height in pixels from the screen width, device kind, orientation and the
 * settings held in its mutable fields. cardWidth is the base column width: it subtracts the start
 * padding, one gap per column and the exposure margin from the screen width, then divides by the
 * column count. width and height scale that base by span counts or ratios. Every size is a
 * computed property, so each read queries the Context and ScreenUtil again and uses whatever field
 * values were set before it, such as those CustomCardView reads from XML.
 */
package com.huawei.basicviewapi.view.customview

import android.content.Context
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.util.ScreenUtil
import com.huawei.vassistant.fusion.basic.util.getDimenPixelSize

// 计算card大小
class CustomCardSizeClac(val context: Context) {

    /**
     * A value of 0 or more replaces the device-based value in exposureSize; any negative value
     * falls back to dimension resources.
     */
    var cardExposure = -1 // 固定的边距，独立于其他间距
    var visibleCardCount = -1 // 屏幕最多能够显示的卡片数量，默认为-1，按照实际设备计算，指定后忽略实际设备
    var heightToWidthRatio = 1f  // 卡片高宽比
    var widthAndHeightRatio = 0f  // 卡片宽高比，优先级比heightToWidthRatio高
    var cardSizeTimes = 1  // 以基准卡片尺寸（1*1）的倍数来设置卡片的宽度
    var cardSizeHeight = 1  // 以基准卡片尺寸（1*1）的倍数来设置卡片的高度，2代表卡片领域为2*1基准卡片尺寸
    var autoHeight = false // 不需要自适应高度
    var hasNavigationBar = true

    val cardGap get() = context.getDimenPixelSize(R.dimen.card_default_gap) // 卡片间的间隙

    // 每行分布的卡片数量
    val columnCount get() = if (visibleCardCount > 0) visibleCardCount else {
        // The DXD main screen is checked before the tablet case. For example, a phone gives 2
        // columns in portrait and 4 in landscape.
        if (ScreenUtil.isDxdMainScreen(context)) {
            4
        } else if (ScreenUtil.isTablet(context)) {
            if (ScreenUtil.isLandscape(context)) 5 else 4
        } else {
            if (ScreenUtil.isLandscape(context)) 4 else 2
        }
    }

    val startPadding: Int get() {
        var startPadding = context.getDimenPixelSize(com.huawei.uikit.hwresources.R.dimen.emui_dimens_default_start)
        // On a landscape tablet with hasNavigationBar, the bottom tab height is added to the start
        // padding, which narrows every card.
        if (ScreenUtil.isLandscape(context) && ScreenUtil.isTablet(context) && hasNavigationBar) {
            startPadding += context.getDimenPixelSize(R.dimen.dimens_bottom_tap_height)
        }
        return startPadding
    }

    // 展示像素
    val exposureSize: Int get() = if (cardExposure >= 0) cardExposure else {
        when {
            ScreenUtil.isDxdMainScreen(context) -> context.getDimenPixelSize(R.dimen.card_exposure_dxd)
            ScreenUtil.isTablet(context) -> {
                if (ScreenUtil.isLandscape(context)) context.getDimenPixelSize(R.dimen.card_exposure_pad_landscape)
                else context.getDimenPixelSize(R.dimen.card_exposure_pad_portrait)
            }
            ScreenUtil.isLandscape(context) -> context.getDimenPixelSize(R.dimen.card_exposure_phone_landscape)
            else -> context.getDimenPixelSize(R.dimen.card_exposure_phone_portrait)
        }
    }

    fun exposureWithMargin(): Int {
        var margin = exposureSize
        if (ScreenUtil.isLioDisplay() && ScreenUtil.isPortrait(context)) {
            // 竖屏时额外保留一个边距
            margin += context.getDimenPixelSize(R.dimen.margin_m)
        }
        return margin
    }

    val cardWidth: Int
        get() {
        val screenWidth = ScreenUtil.getScreenWidth(context)
        val padding = startPadding
        val count = columnCount
        val gapSize = cardGap * count  // 间隙总大小
        // There is one gap per column, not one fewer. Example: screen 1080, padding 48, gap 24
        // with 2 columns (48), exposure 60 gives distance 924.
        val distance = screenWidth - padding - gapSize - exposureWithMargin()

        // Continuing the example, 924 / 2 = 462. The result truncates toward zero and can be
        // negative on very narrow screens.
        return (distance.toFloat() / count).toInt()
    }

    val width: Int get() {
        val baseCardWidth = cardWidth
        return when {
            // A span of N columns includes the N-1 inner gaps: base 462, gap 24 and times 2 give
            // 948. A span above 1 overrides widthAndHeightRatio.
            cardSizeTimes > 1 -> baseCardWidth * cardSizeTimes + cardGap * (cardSizeTimes - 1)
            widthAndHeightRatio > 0 -> (baseCardWidth * widthAndHeightRatio).toInt()
            else -> baseCardWidth
        }
    }

    val height: Int get() {
        val baseCardWidth = cardWidth
        return when {
            // A row span takes precedence over the ratios. With neither a span nor
            // widthAndHeightRatio, height is the base width times heightToWidthRatio, e.g. 462 *
            // 1.5 = 693.
            cardSizeHeight > 1 -> baseCardWidth * cardSizeHeight + cardGap * (cardSizeHeight - 1)
            widthAndHeightRatio > 0 -> (baseCardWidth * widthAndHeightRatio).toInt()
            else -> (cardWidth * heightToWidthRatio).toInt()
        }
    }

    companion object
}
