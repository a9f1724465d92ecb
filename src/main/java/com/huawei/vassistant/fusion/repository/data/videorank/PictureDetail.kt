/*
 * One sized image variant whose first URL, or an empty string, is returned.
 */
package com.huawei.vassistant.fusion.repository.data.videorank

data class PictureDetail(
    val size: String?,
    val url: List<String>?
) {

    fun getUrl_2(): String {
        if (!(url.isNullOrEmpty())) {
            return url[0]
        }
        return ""
    }
}
