/*
 * Throttles an action to one pass per interval by remembering when a call last passed.
 */
package com.huawei.vassistant.fusion.basic.util

import kotlin.math.abs

/**
 * 间隔时间限制
 */
class TimeLimit {
    /**
     * 最后一次执行时间
     */
    private var lastTimeMillis: Long = 0

    /**
     * 间隔毫秒
     */
    var intervalMillis: Int = 1000

    /**
     * 是否在间隔时间内
     * @return 是否在间隔时间内
     */
    fun isWithinLimit(): Boolean {
        val currentTimeMillis = System.currentTimeMillis()
        // Only passing calls move lastTimeMillis, so with 1000 ms, calls at 0, 500 and 1200 give
        // false, true and false. abs also keeps a clock that moved back by less than the interval
        // inside the limit.
        if (abs(currentTimeMillis - lastTimeMillis) < intervalMillis){
            return true
        }
        lastTimeMillis = currentTimeMillis
        return false
    }
}
