package com.huawei.vassistant.fusion.basic.util

import android.content.res.Configuration

/**
 * Whether the configuration is in night (dark) mode.
 */
fun Configuration.isDarkMode(): Boolean =
    (uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
