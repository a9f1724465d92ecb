/*
 * Turns a millisecond count into "mm:ss" text; for example, 125000 ms gives "02:05".
 */
package com.huawei.basicviewradio.detail.subview

object TimeTextCreator {
    fun formatTime(millis: Long): String {
        val seconds = millis / 1000
        val minute = (seconds / 60)
        val secondRemain = (seconds % 60)
        // Past 99 minutes the minute field would need three digits, so "00:00" is returned
        // instead.
        if (minute > 99) {
            return "00:00"
        }

        val minuteText = if (minute < 10) "0" + minute else minute.toString()
        val secondRemainText = if (secondRemain < 10) "0$secondRemain" else secondRemain.toString()

        val result = "$minuteText:$secondRemainText"
        // Negative input gives text such as "00:0-1" for -1500 ms, and this length check turns it
        // into "00:00".
        return if (result.length > 5) "00:00" else result
    }
}
