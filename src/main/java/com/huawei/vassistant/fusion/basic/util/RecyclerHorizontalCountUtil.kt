/*
 * Picks how many items a horizontal list shows from the window and device state. The checks run in
 * order: multi-window first, then the large main screen, then tablet and orientation.
 */
package com.huawei.vassistant.fusion.basic.util

import android.content.Context

/**
 * 获取recyclerView Horizontal布局显示数量
 *
 */
object RecyclerHorizontalCountUtil {
    private const val TWO_COLUMN = 2
    private const val FOUR_COLUMN = 4
    private const val FIVE_COLUMN = 5

    /**
     * 获取recyclerView Horizontal布局显示数量
     *
     * @param context context
     * @return 显示数量
     */
    fun getHorizontalCount(context: Context): Int {
        //平行窗
        if (ScreenUtil.isInMultiWindow(context)) {
            return TWO_COLUMN
        }
        //sun机大屏
        if (ScreenUtil.isDxdMainScreen(context)) {
            return FIVE_COLUMN
        }
        //平板
        if (ScreenUtil.isTablet(context) && !ScreenUtil.isPortrait(context)) {
            return FIVE_COLUMN
        }
        // Reached only by a tablet in portrait, since tablets in landscape returned above.
        if (ScreenUtil.isTablet(context)) {
            return FOUR_COLUMN
        }
        //手机横屏
        if (!ScreenUtil.isPortrait(context)) {
            // Phones get four items in landscape and two in portrait.
            return FOUR_COLUMN
        }
        //手机竖屏
        return TWO_COLUMN
    }
}
