/*
 * Maps the current time of day to drawable and color resource ids for the radio player views; for
 * backgrounds it also uses the theme and screen shape. Each getter asks TimeUtil afresh on every
 * call and caches nothing, so callers must call again to follow a change of period. Most getters
 * test morning, then daytime, then night, and fall back to the morning resource when no period
 * matches. Only the two background getters consult the dark theme, and only the night simple
 * background looks at layout and orientation.
 */
package com.huawei.vassistant.fusion.views.radio.util

import android.content.Context
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.util.ScreenUtil
import com.huawei.vassistant.fusion.basic.util.ThemeUtil
import com.huawei.vassistant.fusion.basic.util.TimeUtil

/**
 * 提供属性属于播放页view跟随时间变化的资源文件的统一出处
 *
 */
object TimeRelatedPlayerResources {

    /**
     * Tests periods in the fixed order morning, daytime, night, so if two checks overlap the
     * earlier one wins; each branch then picks the dark variant when the theme is dark.
     */
    fun getDetailBackgroundRes(context: Context): Int{
        return when {
            TimeUtil.isMorning() -> if (ThemeUtil.isDarkTheme(context))
                R.drawable.bg_detail_morning_dark else R.drawable.bg_detail_morning

            TimeUtil.isDaytime() -> if (ThemeUtil.isDarkTheme(context))
                R.drawable.bg_detail_afternoon_dark else R.drawable.bg_detail_afternoon

            TimeUtil.isNight() -> if (ThemeUtil.isDarkTheme(context))
                R.drawable.bg_detail_night_dark else R.drawable.bg_detail_night

            else -> if (ThemeUtil.isDarkTheme(context))
                R.drawable.bg_detail_morning_dark else R.drawable.bg_detail_morning
        }
    }

    /**
     * Ignores the theme, unlike the background getters; the seekbar track follows the time period
     * alone.
     */
    fun getSeekbarBackgroundRes(): Int{
        return when {
            TimeUtil.isMorning() -> R.drawable.seekbar_bg_morning
            TimeUtil.isDaytime() -> R.drawable.seekbar_bg_afternoon
            TimeUtil.isNight() -> R.drawable.seekbar_bg_night
            else -> R.drawable.seekbar_bg_morning
        }
    }

    fun getSeekbarThumbRes(): Int{
        return when{
            TimeUtil.isMorning() -> R.drawable.touch_seekbar_thumb_morning
            TimeUtil.isDaytime() -> R.drawable.touch_seekbar_thumb_afternoon
            TimeUtil.isNight() -> R.drawable.touch_seekbar_thumb_night
            else -> R.drawable.touch_seekbar_thumb_morning
        }
    }

    fun getPlayColorRes(): Int{
        return when {
            TimeUtil.isMorning() -> R.color.detail_player_play_color_morning
            TimeUtil.isDaytime() -> R.color.detail_player_play_color_afternoon
            TimeUtil.isNight() -> R.color.detail_player_play_color_night
            else -> R.color.detail_player_play_color_morning
        }
    }

    fun getPlayDisabledColorRes(): Int {
        return when {
            TimeUtil.isMorning() -> R.color.detail_player_play_color_morning_disable
            TimeUtil.isDaytime() -> R.color.detail_player_play_color_afternoon_disable
            TimeUtil.isNight() -> R.color.detail_player_play_color_night_disable
            else -> R.color.detail_player_play_color_morning_disable
        }
    }

    fun getRulerMiddleColorRes(): Int{
        return when {
            TimeUtil.isMorning() -> R.color.detail_ruler_middle_color_morning
            TimeUtil.isDaytime() -> R.color.detail_ruler_middle_color_afternoon
            TimeUtil.isNight() -> R.color.detail_ruler_middle_color_night
            else -> R.color.detail_ruler_middle_color_morning
        }
    }

    fun getRulerNeedleColorRes(): Int{
        return when{
            TimeUtil.isMorning() -> R.color.detail_ruler_normal_needle_color_morning
            TimeUtil.isDaytime() -> R.color.detail_ruler_normal_needle_color_afternoon
            TimeUtil.isNight() -> R.color.detail_ruler_normal_needle_color_night
            else -> R.color.detail_ruler_normal_needle_color_morning
        }
    }

    fun getRulerNormalColorRes(): Int{
        return when {
            TimeUtil.isMorning() -> R.color.detail_ruler_normal_color_morning
            TimeUtil.isDaytime() -> R.color.detail_ruler_normal_color_afternoon
            TimeUtil.isNight() -> R.color.detail_ruler_normal_color_night
            else -> R.color.detail_ruler_normal_color_morning
        }
    }

    /**
     * Has only two outcomes: night gives the inverse disabled color, while morning, daytime and
     * the unmatched case all share the normal disabled color.
     */
    fun getDisabledTextColorRes(): Int{
        return if (TimeUtil.isNight()) R.color.emui_text_inverse_disable_dark
        else R.color.emui_text_disabled
    }

    fun getPlayAnimationRes(): Int{
        return when {
            TimeUtil.isMorning() -> R.drawable.item_play_animation_morning
            TimeUtil.isDaytime() -> R.drawable.item_play_animation_afternoon
            TimeUtil.isNight() -> R.drawable.item_play_animation_night
            else -> R.drawable.item_play_animation_morning
        }
    }

    /**
     * Night switches to the inverse primary color and every other time uses the normal one; the
     * secondary getter below follows the same split.
     */
    fun getPrimaryTextColorRes(): Int{
        return if (TimeUtil.isNight()) R.color.emui_text_primary_inverse else R.color.emui_text_primary
    }

    fun getSecondaryTextColorRes(): Int{
        return if (TimeUtil.isNight()) R.color.emui_text_secondary_inverse else R.color.emui_color_secondary
    }

    /**
     * The night case is delegated because it also depends on screen layout; the other periods
     * choose only between light and dark variants.
     */
    fun getSimpleBackgroundRes(context: Context): Int {
        return when {
            TimeUtil.isMorning() -> if (ThemeUtil.isDarkTheme(context)) R.drawable.bg_simple_morning_dark
                else R.drawable.bg_simple_morning
            TimeUtil.isDaytime() -> if (ThemeUtil.isDarkTheme(context)) R.drawable.bg_simple_afternoon_dark
                else R.drawable.bg_simple_afternoon
            TimeUtil.isNight() -> getNightSimpleBackgroundRes(context)
            else -> if (ThemeUtil.isDarkTheme(context)) R.drawable.bg_simple_morning_dark else R.drawable.bg_simple_morning
        }
    }

    /**
     * Does not check the time itself, so a direct call returns a night background whatever the
     * hour; it picks dark or light first, then the screen shape.
     */
    fun getNightSimpleBackgroundRes(context: Context): Int{
        return if (ThemeUtil.isDarkTheme(context)) {
            when {
                // Phone layout in portrait takes the phone drawable; a phone in landscape fails
                // both tests and, like a landscape tablet, gets the pad landscape drawable.
                ScreenUtil.isPhoneLayout(context) && ScreenUtil.isPortrait(context) -> R.drawable.bg_simple_night_phone_dark
                // Reached only when the phone-portrait test failed, so any portrait screen here
                // has a non-phone layout.
                ScreenUtil.isPortrait(context) -> R.drawable.bg_simple_night_pad_portrait_dark
                else -> R.drawable.bg_simple_night_pad_landscape_dark
            }
        } else {
            when {
                ScreenUtil.isPhoneLayout(context) && ScreenUtil.isPortrait(context) -> R.drawable.bg_simple_night_phone
                ScreenUtil.isPortrait(context) -> R.drawable.bg_simple_night_pad_portrait
                else -> R.drawable.bg_simple_night_pad_landscape
            }
        }
    }

}
