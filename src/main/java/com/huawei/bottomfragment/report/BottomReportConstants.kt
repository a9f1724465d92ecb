package com.huawei.bottomfragment.report

/**
 * Tags 4 and 7 share code "9"; unlisted tags fall back to "8".
 */
object BottomReportConstants {
    /**
     * Maps a voice ball position tag to its report position code.
     */
    val reportCodes = mapOf(
        Pair(3, "8"),
        Pair(4, "9"),
        Pair(7, "9"),
        Pair(5, "10"),
        Pair(6, "11"))
}
