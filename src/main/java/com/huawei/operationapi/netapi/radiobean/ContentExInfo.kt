/*
 * Carries a flat set of nullable descriptive values for one content item and holds no logic of its
 * own.
 */
package com.huawei.operationapi.netapi.radiobean

/**
 * Every property is nullable, and so is every list element, so readers must check for null at both
 * levels. Fields such as hasSample and ringtoneStartTime are Strings, so any parsing falls to the
 * caller. The generated equals, hashCode and copy cover all thirty properties.
 */
data class ContentExInfo(
    val accompanySongId: String?,
    val albumCode: String?,
    val albumName: String?,
    val artistCodes: List<String?>?,
    val artistNames: String?,
    val associations: String?,
    val authorInfos: List<AuthorInfo?>?,
    val composer: String?,
    val deviceTypes: List<String?>?,
    val dimmedField: List<Any?>?,
    val exclusivity: String?,
    val explicit: String?,
    val fileInfos: List<FileInfo?>?,
    val hasSample: String?,
    val logoType: String?,
    val lyricAddres: String?,
    val lyrics: String?,
    val mvID: String?,
    val order: String?,
    val original: String?,
    val outerSongCode: String?,
    val outerSongCodetype: String?,
    val playFragmentFlag: String?,
    val quality: String?,
    val ringtoneEndTime: String?,
    val ringtoneStartTime: String?,
    val sampleUrl: String?,
    val songStyleCodes: String?,
    val songType: String?,
    val tempType: String?
)
