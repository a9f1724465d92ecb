/*
 * Gathers the string constants that name each kind of extension info, so code that picks or
 * compares extension types shares one set of spellings instead of repeating literals.
 */
package com.huawei.vassistant.fusion.repository.data.common

/**
 * diff ext info type
 */
object ExtInfo {
    /**
     * Each value is a fixed string key; editing one changes what every user of that constant
     * matches against.
     */
    const val EXT_TITLE = "TitleWords"
    const val EXT_WEATHER = "Weather"
    const val EXT_SUGGESTION = "Suggestion"
    const val EXT_BANNER = "Banner"
    const val EXT_HOT_APP = "HotApp"
    const val EXT_RADIO_FM = "RadioFM"
    const val EXT_EPIDEMIC = "EpidemicInfo"
    const val EXT_IP = "IpContent"
    const val EXT_DUOLA = "DuoLa"
    const val EXT_GAME = "BannerGame"
    const val EXT_SKILL = "Skill"
    const val EXT_FORUM = "HwForum"
    const val EXT_WEIBO = "Weibo"
    const val EXT_H5 = "BannerH5"
    const val EXT_HOT_PARK = "HotPark"
}
