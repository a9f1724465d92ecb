/*
 * Returns color resource ids for a requested number of round cards. It picks the dark or light
 * four-color palette from the current theme and repeats that palette when more colors are needed.
 */
package com.huawei.vassistant.fusion.views.round.view

import android.content.Context
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.util.ThemeUtil

class RoundCardBackground {
    private val lightColors: List<Int> = listOf(
        R.color.emui_color_fg_1,
        R.color.emui_color_fg_7,
        R.color.emui_color_fg_6,
        R.color.emui_color_fg_4)

    private val darkColors: List<Int> = listOf(
        R.color.emui_color_fg_1_dark,
        R.color.emui_color_fg_7_dark,
        R.color.emui_color_fg_6_dark,
        R.color.emui_color_fg_4_dark)

    /**
     * Example: size 2 gives the first two ids, and size 6 gives ids 0, 1, 2, 3, 0, 1; a negative
     * size makes subList throw.
     */
    fun getColors(context: Context, size: Int): List<Int> {
        val colors = if (ThemeUtil.isDarkTheme(context)) darkColors else lightColors
        if(size < colors.size) {
            return colors.toList().subList(fromIndex = 0, toIndex = size)
        } else if(size == colors.size) {
            return colors.toList()
        } else {
            val result = MutableList(size) { 0 }
            val copyList = colors.toList()
            for (i in copyList.indices) {
                result[i] = copyList[i]
            }
            // Repeat the palette cyclically for the slots beyond its length
            for (i in result.indices) {
                if(i >= copyList.size) {
                    // For i = 5 with four colors, (5 - 4) % 4 = 1, so slot 5 reuses the second
                    // color.
                    val index = (i - copyList.size) % copyList.size
                    result[i] = copyList[index]
                }
            }
            return result
        }
    }
}
