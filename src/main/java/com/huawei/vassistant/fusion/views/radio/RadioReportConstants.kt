package com.huawei.vassistant.fusion.views.radio

object RadioReportConstants {
    // 17 when moving forward (including wrapping from the last item to the first), otherwise 18
    fun getReportType(lastPosition: Int, nextPosition: Int, maxPosition: Int): Int {
        // With maxPosition 4: 1→3 gives 17, 4→0 gives 17, 0→4 gives 18, 2→2 gives 18.
        return if ((lastPosition < nextPosition && !(lastPosition == 0 && nextPosition == maxPosition)) || (lastPosition == maxPosition && nextPosition == 0)) {
            17
        } else {
            18
        }
    }
}
