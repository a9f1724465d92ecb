/*
 * Maps the current time period to drawable and colour resource IDs for the player, based on the
 * TimeUtil flags isMorning, isAfternoon and isNight. The three-way getters check those flags in
 * that order and fall back to the morning resource when none is true. The text colour getters only
 * check isNight. The background getters also ask ThemeUtil whether the dark theme is on, and the
 * simple night background further depends on ScreenUtil's phone and portrait checks. No result is
 * cached: every call reads the flags again, so callers must query again to follow a change of
 * period.
 */
package com.huawei.basicviewradio.util

import android.content.Context
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.util.ScreenUtil
import com.huawei.vassistant.fusion.basic.util.ThemeUtil
import com.huawei.vassistant.fusion.basic.util.TimeUtil

/**
 * 随时间段变化的播放器资源
 */
object TimeRelatedPlayerResources {
    /**
     * The first true flag wins, so if two flags were ever true together the earlier period is
     * used. For example, isMorning false and isAfternoon true gives seekbar_bg_afternoon, and no
     * true flag gives seekbar_bg_morning.
     */
    fun getSeekbarBackground(): Int {
        if (TimeUtil.isMorning) {
            return R.drawable.seekbar_bg_morning;
        } else if (TimeUtil.isAfternoon) {
            return R.drawable.seekbar_bg_afternoon;
        } else if (TimeUtil.isNight) {
            return R.drawable.seekbar_bg_night;
        }
        return R.drawable.seekbar_bg_morning;
    }

    /**
     * Uses the same order and morning fallback as getSeekbarBackground, so the thumb and the track
     * resolve to the same period for the same flag values.
     */
    fun getSeekbarThumb(): Int {
        if (TimeUtil.isMorning) {
            return R.drawable.touch_seekbar_thumb_morning;
        } else if (TimeUtil.isAfternoon) {
            return R.drawable.touch_seekbar_thumb_afternoon;
        } else if (TimeUtil.isNight) {
            return R.drawable.touch_seekbar_thumb_night;
        }
        return R.drawable.touch_seekbar_thumb_morning;
    }

    fun getPlayColor(): Int {
        if (TimeUtil.isMorning) {
            return R.color.detail_player_play_color_morning;
        } else if (TimeUtil.isAfternoon) {
            return R.color.detail_player_play_color_afternoon;
        } else if (TimeUtil.isNight) {
            return R.color.detail_player_play_color_night;
        }
        return R.color.detail_player_play_color_morning;
    }

    /**
     * This is a two-way choice: morning, afternoon and the case where no flag is true all get
     * emui_color_secondary, and only night switches to the inverse colour.
     */
    fun getTextSecondaryColor(): Int {
        return if (TimeUtil.isNight) {
            R.color.emui_text_secondary_inverse
        } else {
            R.color.emui_color_secondary
        };
    }

    /**
     * Follows the same night-only split as getTextSecondaryColor, so primary and secondary text
     * switch to the inverse palette together.
     */
    fun getTextPrimaryColor(): Int {
        return if (TimeUtil.isNight) {
            R.color.emui_text_primary_inverse
        } else {
            R.color.emui_text_primary
        };
    }

    fun getPlayAnimation(): Int {
        if (TimeUtil.isMorning) {
            return R.drawable.item_play_animation_morning;
        } else if (TimeUtil.isAfternoon) {
            return R.drawable.item_play_animation_afternoon;
        } else if (TimeUtil.isNight) {
            return R.drawable.item_play_animation_night;
        }
        return R.drawable.item_play_animation_morning;
    }

    /**
     * Uses the same night-only split, so disabled text stays consistent with the primary and
     * secondary text colours.
     */
    fun getTextDisabledColor(): Int {
        return if (TimeUtil.isNight) {
            R.color.emui_text_inverse_disable_dark
        } else {
            R.color.emui_text_disabled
        };
    }

    /**
     * The three ruler colours (normal, needle, middle) each choose by the same order with the
     * morning fallback, so a ruler built from all three stays within one period's palette as long
     * as the flags do not change between the calls.
     */
    fun getRulerNormalColor(): Int {
        if (TimeUtil.isMorning) {
            return R.color.detail_ruler_normal_color_morning;
        } else if (TimeUtil.isAfternoon) {
            return R.color.detail_ruler_normal_color_afternoon;
        } else if (TimeUtil.isNight) {
            return R.color.detail_ruler_normal_color_night;
        }
        return R.color.detail_ruler_normal_color_morning;
    }

    fun getRulerNeedleColor(): Int {
        if (TimeUtil.isMorning) {
            return R.color.detail_ruler_normal_needle_color_morning;
        } else if (TimeUtil.isAfternoon) {
            return R.color.detail_ruler_normal_needle_color_afternoon;
        } else if (TimeUtil.isNight) {
            return R.color.detail_ruler_normal_needle_color_night;
        }
        return R.color.detail_ruler_normal_needle_color_morning;
    }

    fun getRulerMiddleColor(): Int {
        if (TimeUtil.isMorning) {
            return R.color.detail_ruler_middle_color_morning;
        } else if (TimeUtil.isAfternoon) {
            return R.color.detail_ruler_middle_color_afternoon;
        } else if (TimeUtil.isNight) {
            return R.color.detail_ruler_middle_color_night;
        }
        return R.color.detail_ruler_middle_color_morning;
    }

    /**
     * This is the disabled counterpart of getPlayColor and is chosen by the same order, so the
     * enabled and disabled play colours always belong to the same period.
     */
    fun getPlayDisableColor(): Int {
        if (TimeUtil.isMorning) {
            return R.color.detail_player_play_color_morning_disable;
        } else if (TimeUtil.isAfternoon) {
            return R.color.detail_player_play_color_afternoon_disable;
        } else if (TimeUtil.isNight) {
            return R.color.detail_player_play_color_night_disable;
        }
        return R.color.detail_player_play_color_morning_disable;
    }

    /**
     * Period and theme combine into six drawables. For example, afternoon with the dark theme
     * gives bg_detail_afternoon_dark, and no true flag with the light theme gives
     * bg_detail_morning. isDarkTheme is only queried inside the chosen branch.
     */
    fun getDetailBackground(context: Context): Int {
        if (TimeUtil.isMorning) {
            return if (ThemeUtil.isDarkTheme(context)) R.drawable.bg_detail_morning_dark else R.drawable.bg_detail_morning;
        } else if (TimeUtil.isAfternoon) {
            return if (ThemeUtil.isDarkTheme(context)) R.drawable.bg_detail_afternoon_dark else R.drawable.bg_detail_afternoon;
        } else if (TimeUtil.isNight) {
            return if (ThemeUtil.isDarkTheme(context)) R.drawable.bg_detail_night_dark else R.drawable.bg_detail_night;
        }
        return if (ThemeUtil.isDarkTheme(context)) R.drawable.bg_detail_morning_dark else R.drawable.bg_detail_morning;
    }

    /**
     * Morning, afternoon and the fallback follow the same theme split as getDetailBackground.
     * Night instead goes to getSimpleNightBackground, which also depends on the device type and
     * orientation.
     */
    fun getSimpleBackground(context: Context): Int {
        if (TimeUtil.isMorning) {
            return if (ThemeUtil.isDarkTheme(context)) {
                R.drawable.bg_simple_morning_dark;
            } else {
                R.drawable.bg_simple_morning;
            };
        } else if (TimeUtil.isAfternoon) {
            return if (ThemeUtil.isDarkTheme(context)) {
                R.drawable.bg_simple_afternoon_dark;
            } else {
                R.drawable.bg_simple_afternoon;
            };
        } else if (TimeUtil.isNight) {
            return getSimpleNightBackground(context);
        }
        return if (ThemeUtil.isDarkTheme(context)) R.drawable.bg_simple_morning_dark else R.drawable.bg_simple_morning;
    }

    /**
     * The phone drawable is used only for a phone in portrait. A phone in landscape falls through
     * to the pad landscape drawable. For example, dark theme with isPhone true and isPortrait
     * false skips both portrait branches and returns bg_simple_night_pad_landscape_dark.
     */
    fun getSimpleNightBackground(context: Context): Int {
        return if (ThemeUtil.isDarkTheme(context)) {
            if (ScreenUtil.isPhone(context) && ScreenUtil.isPortrait(
                    context
                )
            ) {
                R.drawable.bg_simple_night_phone_dark;
            } else if (ScreenUtil.isPortrait(context)) {
                R.drawable.bg_simple_night_pad_portrait_dark;
            } else {
                R.drawable.bg_simple_night_pad_landscape_dark;
            }
        } else {
            if (ScreenUtil.isPhone(context) && ScreenUtil.isPortrait(context)) {
                R.drawable.bg_simple_night_phone;
            } else if (ScreenUtil.isPortrait(context)) {
                R.drawable.bg_simple_night_pad_portrait;
            } else {
                R.drawable.bg_simple_night_pad_landscape;
            }
        }
    }
}
