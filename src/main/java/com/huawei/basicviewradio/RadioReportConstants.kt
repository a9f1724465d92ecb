package com.huawei.basicviewradio

object RadioReportConstants {
    /**
     * Resolves switchMotion code
     *
     * @param motion changed motion item
     * @param currentMotion current motion item
     * @param attentionType attention type
     * @return 18 or 17
     */
    fun resolveSwitchCode(motion: Int, currentMotion: Int, attentionType: Int): Int {
        // Gives 17 when motion is lower, or when it equals attentionType while currentMotion is 0.
        // For example, (3,0,3) gives 17 and (3,0,5) gives 18.
        return if (motion >= currentMotion && (motion != attentionType || currentMotion != 0)) {
            18
        } else {
            17
        }
    }
}
