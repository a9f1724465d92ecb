/*
 * Formats milliseconds as "mm:ss", for example 125000 ms gives 125 s, then "02:05". Times of 100
 * minutes or more, such as 6000000 ms, give "00:00".
 */
package com.huawei.vassistant.fusion.views.radio.detail.subview

/**
 * TimeTextCreator
 */
object TimeTextCreator {
    /**
     * formatTime
     *
     * @param timeInMillis
     * @return String
     */
    fun formatTime(timeInMillis: Long): String {
        val totalSeconds = timeInMillis / 1000
        val minutes = totalSeconds / 60L
        val seconds = totalSeconds % 60L
        if (minutes > 99) return "00:00"
        val minutesText = if (minutes < 10) "0$minutes" else minutes.toString()
        val secondsText = if (seconds < 10) "0$seconds" else seconds.toString()
        val text = "$minutesText:$secondsText"
        // A negative input, such as -1500 ms, builds "00:0-1"; that is longer than five
        // characters, so "00:00" is returned.
        return if (text.length > 5) return "00:00" else text
    }
}
