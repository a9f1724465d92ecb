/*
 * Picks the home background drawable: the dark variant when ThemeUtil reports a dark theme,
 * otherwise the default one.
 */
package com.huawei.fragment.common

import android.content.Context
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.util.ThemeUtil

object TimeRelatedFragmentResources {
    fun getHomeBackgroundRes(context: Context): Int {
        return if (ThemeUtil.isDarkTheme(context)) {
            R.drawable.bg_home_dark
        } else {
            R.drawable.bg_home
        }
    }
}
