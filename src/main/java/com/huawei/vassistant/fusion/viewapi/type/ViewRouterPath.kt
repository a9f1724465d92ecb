/*
 * Names the view routes as string constants, each valued "View.Path." followed by its own name, in
 * a BASIC and a CATEGORY group. As const values they are inlined at each use, and the prefix keeps
 * every one distinct from the DataRouterPath strings.
 */
package com.huawei.vassistant.fusion.viewapi.type

/**
 * Defines the view layer router
 *
 */
object ViewRouterPath {
    /**
     * The BASIC views do not pair one for one with the BASIC data paths: there is no SKILL_HOME,
     * GAME_MY or SKILL_MY view here.
     */
    const val BASIC_EMPTY_VIEW = "View.Path.BASIC_EMPTY_VIEW"
    const val BASIC_H5_VIEW = "View.Path.BASIC_H5_VIEW"
    const val BASIC_WEIBO_VIEW = "View.Path.BASIC_WEIBO_VIEW"
    const val BASIC_BANNER_VIEW = "View.Path.BASIC_BANNER_VIEW"
    const val BASIC_SUGGESTION_VIEW = "View.Path.BASIC_SUGGESTION_VIEW"
    const val BASIC_EPIDEMIC_VIEW = "View.Path.BASIC_EPIDEMIC_VIEW"
    const val BASIC_TOPMENU_VIEW = "View.Path.BASIC_TOPMENU_VIEW"
    const val BASIC_RADIO_VIEW = "View.Path.BASIC_RADIO_VIEW"
    /**
     * SKILL_ROUND is the only name here with no same-named entry in DataRouterPath.
     */
    const val BASIC_SKILL_ROUND_VIEW = "View.Path.BASIC_SKILL_ROUND_VIEW"
    const val BASIC_DORA_HOME_VIEW = "View.Path.BASIC_DORA_HOME_VIEW"
    const val BASIC_TITLE_HOME_VIEW = "View.Path.BASIC_TITLE_HOME_VIEW"
    const val BASIC_GAME_HOME_VIEW = "View.Path.BASIC_GAME_HOME_VIEW"
    const val BASIC_READ_LATER_VIEW = "View.Path.BASIC_READ_LATER_VIEW"
    const val BASIC_TITLE_MY_VIEW = "View.Path.BASIC_TITLE_MY_VIEW"
    const val BASIC_DORA_MY_VIEW = "View.Path.BASIC_DORA_MY_VIEW"
    const val BASIC_CONCLUDING_VIEW = "View.Path.BASIC_CONCLUDING_VIEW"

    /**
     * All fourteen CATEGORY names have a CATEGORY data path of the same name in DataRouterPath.
     */
    const val CATEGORY_H5_VIEW = "View.Path.CATEGORY_H5_VIEW"
    const val CATEGORY_WEIBO_VIEW = "View.Path.CATEGORY_WEIBO_VIEW"
    const val CATEGORY_BANNER_VIEW = "View.Path.CATEGORY_BANNER_VIEW"
    const val CATEGORY_SUGGESTION_VIEW = "View.Path.CATEGORY_SUGGESTION_VIEW"
    const val CATEGORY_EPIDEMIC_VIEW = "View.Path.CATEGORY_EPIDEMIC_VIEW"
    const val CATEGORY_RADIO_VIEW = "View.Path.CATEGORY_RADIO_VIEW"
    const val CATEGORY_DORA_HOME_VIEW = "View.Path.CATEGORY_DORA_HOME_VIEW"
    const val CATEGORY_GAME_HOME_VIEW = "View.Path.CATEGORY_GAME_HOME_VIEW"
    const val CATEGORY_SKILL_HOME_VIEW = "View.Path.CATEGORY_SKILL_HOME_VIEW"
    const val CATEGORY_READ_LATER_VIEW = "View.Path.CATEGORY_READ_LATER_VIEW"
    const val CATEGORY_DORA_MY_VIEW = "View.Path.CATEGORY_DORA_MY_VIEW"
    const val CATEGORY_GAME_MY_VIEW = "View.Path.CATEGORY_GAME_MY_VIEW"
    const val CATEGORY_SKILL_MY_VIEW = "View.Path.CATEGORY_SKILL_MY_VIEW"
    const val CATEGORY_CONCLUDING_VIEW = "View.Path.CATEGORY_CONCLUDING_VIEW"
}
