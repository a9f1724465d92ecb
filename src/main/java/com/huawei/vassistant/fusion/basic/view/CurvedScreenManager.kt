package com.huawei.vassistant.fusion.basic.view

import android.graphics.Rect
import java.util.concurrent.ConcurrentHashMap

/**
 * 曲面屏两侧留白，按页面类名记录；未记录的页面两侧为0
 */
object CurvedScreenManager {
    private val curvedInfos = ConcurrentHashMap<String, Rect>()

    fun getCurvedInfo(name: String?): Rect = name?.let { curvedInfos[it] } ?: Rect()
}
