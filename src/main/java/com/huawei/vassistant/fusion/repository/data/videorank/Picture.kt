/*
 * Picks one image URL for a video's title art or vertical poster from a list of sized variants. It
 * prefers size "F", then "M", then any other size. A missing or empty list gives an empty string.
 */
package com.huawei.vassistant.fusion.repository.data.videorank

import android.text.TextUtils

data class Picture(
    val verticalPoster: List<PictureDetail>?,
    val title: List<PictureDetail>?
) {
    val bigSize = "F"
    val middleSize = "M"

    /**
     * Within a size, later entries overwrite earlier ones, so [F a, M b, F c] gives c. An F entry
     * with no URL leaves bigUrl empty, so the M URL is used; null entries are skipped.
     */
    private fun getDetailUrl(pictureDetails: List<PictureDetail>): String {
        var bigUrl = ""
        var middleUrl = ""
        var otherUrl = ""
        for (detailItem in pictureDetails) {
            if (detailItem == null) {
                continue
            }
            when {
                TextUtils.equals(detailItem.size, bigSize) -> {
                    bigUrl = detailItem.getUrl_2()
                }
                TextUtils.equals(detailItem.size, middleSize) -> {
                    middleUrl = detailItem.getUrl_2()
                }
                else -> {
                    otherUrl = detailItem.getUrl_2()
                }
            }
        }
        if (bigUrl.isNotEmpty()) {
            return bigUrl
        } else if (middleUrl.isNotEmpty()) {
            return middleUrl
        }
        return otherUrl
    }

    fun getTitleUrl(): String {
        if (!(title.isNullOrEmpty())) {
            return getDetailUrl(title)
        }
        return ""
    }
    fun getVerticalUrl(): String {
        if (!(verticalPoster.isNullOrEmpty())) {
            return getDetailUrl(verticalPoster)
        }
        return ""
    }
}
