/*
 * Maps visibility and scroll state to codes: showing gives 1, or 2 from a scroll; hidden gives 4,
 * or 3 from a scroll.
 */
package com.huawei.operationapi.reportapi

object ReportConstants {
    // 按是否展示及是否由滚动触发返回上报类型
    fun getShowTypeCode(isShowing: Boolean, isFromScroll: Boolean): Int {
        return if (isShowing) {
            if (isFromScroll) {
                2
            } else {
                1
            }
        } else {
            if (isFromScroll) {
                3
            } else {
                4
            }
        }
    }
}
