/*
 * Names the data fetcher routes as string constants, each valued "Data.Path." followed by its own
 * name, in a BASIC group and a CATEGORY group. Being const, the values are inlined where used, so
 * a changed value only reaches code compiled against it.
 */
package com.huawei.vassistant.fusion.viewapi.type

/**
 * Defines the data fetcher router
 *
 */
object DataRouterPath {
    /**
     * The BASIC entries with no CATEGORY counterpart here are EMPTY, TOPMENU, TITLE_HOME and
     * TITLE_MY.
     */
    const val BASIC_EMPTY_DATA = "Data.Path.BASIC_EMPTY_DATA"
    const val BASIC_H5_DATA = "Data.Path.BASIC_H5_DATA"
    const val BASIC_WEIBO_DATA = "Data.Path.BASIC_WEIBO_DATA"
    const val BASIC_BANNER_DATA = "Data.Path.BASIC_BANNER_DATA"
    const val BASIC_SUGGESTION_DATA = "Data.Path.BASIC_SUGGESTION_DATA"
    const val BASIC_EPIDEMIC_DATA = "Data.Path.BASIC_EPIDEMIC_DATA"
    const val BASIC_TOPMENU_DATA = "Data.Path.BASIC_TOPMENU_DATA"
    const val BASIC_RADIO_DATA = "Data.Path.BASIC_RADIO_DATA"
    const val BASIC_TITLE_HOME_DATA = "Data.Path.BASIC_TITLE_HOME_DATA"
    const val BASIC_DORA_HOME_DATA = "Data.Path.BASIC_DORA_HOME_DATA"
    const val BASIC_GAME_HOME_DATA = "Data.Path.BASIC_GAME_HOME_DATA"
    const val BASIC_SKILL_HOME_DATA = "Data.Path.BASIC_SKILL_HOME_DATA"
    const val BASIC_READ_LATER_DATA = "Data.Path.BASIC_READ_LATER_DATA"
    const val BASIC_TITLE_MY_DATA = "Data.Path.BASIC_TITLE_MY_DATA"
    const val BASIC_GAME_MY_DATA = "Data.Path.BASIC_GAME_MY_DATA"
    const val BASIC_DORA_MY_DATA = "Data.Path.BASIC_DORA_MY_DATA"
    const val BASIC_SKILL_MY_DATA = "Data.Path.BASIC_SKILL_MY_DATA"
    const val BASIC_CONCLUDING_DATA = "Data.Path.BASIC_CONCLUDING_DATA"

    /**
     * Each of the fourteen CATEGORY entries matches a BASIC name, and the view equivalents in
     * ViewRouterPath carry the same names with _VIEW in place of _DATA.
     */
    const val CATEGORY_H5_DATA = "Data.Path.CATEGORY_H5_DATA"
    const val CATEGORY_WEIBO_DATA = "Data.Path.CATEGORY_WEIBO_DATA"
    const val CATEGORY_BANNER_DATA = "Data.Path.CATEGORY_BANNER_DATA"
    const val CATEGORY_SUGGESTION_DATA = "Data.Path.CATEGORY_SUGGESTION_DATA"
    const val CATEGORY_EPIDEMIC_DATA = "Data.Path.CATEGORY_EPIDEMIC_DATA"
    const val CATEGORY_RADIO_DATA = "Data.Path.CATEGORY_RADIO_DATA"
    const val CATEGORY_DORA_HOME_DATA = "Data.Path.CATEGORY_DORA_HOME_DATA"
    const val CATEGORY_GAME_HOME_DATA = "Data.Path.CATEGORY_GAME_HOME_DATA"
    const val CATEGORY_SKILL_HOME_DATA = "Data.Path.CATEGORY_SKILL_HOME_DATA"
    const val CATEGORY_READ_LATER_DATA = "Data.Path.CATEGORY_READ_LATER_DATA"
    const val CATEGORY_DORA_MY_DATA = "Data.Path.CATEGORY_DORA_MY_DATA"
    const val CATEGORY_GAME_MY_DATA = "Data.Path.CATEGORY_GAME_MY_DATA"
    const val CATEGORY_SKILL_MY_DATA = "Data.Path.CATEGORY_SKILL_MY_DATA"
    /**
     * The "Data.Path." prefix keeps every value here distinct from each value in ViewRouterPath.
     */
    const val CATEGORY_CONCLUDING_DATA = "Data.Path.CATEGORY_CONCLUDING_DATA"
}
