package com.huawei.hiscenario;

import android.content.Context;

import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.storage.PLSharedPreferences;
import com.huawei.hiscenario.common.util.SpUtils;

/**
 * State of the recommend-scene banner and the update prompt of the mine page, kept in preferences;
 * and the lengths titles are limited by, where a wide (CJK) character counts twice.
 */
public final class RecommendBannerPrefs {
    private static final String PREFS = "hiscenario_recommend_banner";
    private static final String BANNER_VISIBLE = "banner_visible";
    private static final String BANNER_ENABLED = "banner_enabled";
    private static final String SCENE_ADDED = "scene_added";
    private static final String NEXT_TALK_CLICKED = "next_talk_clicked";
    private static final String NEXT_TALK_ENABLED = "next_talk_enabled";
    private static final String UPDATE_PROMPT_TIME = "update_prompt_time";
    private static final String LAST_SHOWN_TIME = "last_shown_time";

    private RecommendBannerPrefs() {
    }

    private static PLSharedPreferences prefs() {
        return new PLSharedPreferences(AppContext.getContext(), PREFS);
    }

    public static void resetState() {
        setNextTalkClicked(false);
        setNextTalkEnabled(true);
    }

    public static void setBannerVisible(boolean isVisible) {
        prefs().putBoolean(BANNER_VISIBLE, isVisible);
    }

    public static void setShowBannerEnabled(boolean isEnabled) {
        prefs().putBoolean(BANNER_ENABLED, isEnabled);
    }

    public static void setSceneAdded(boolean isAdded) {
        prefs().putBoolean(SCENE_ADDED, isAdded);
        SpUtils.saveAddedRecommendScene(isAdded);
    }

    public static void setNextTalkClicked(boolean isClicked) {
        prefs().putBoolean(NEXT_TALK_CLICKED, isClicked);
    }

    public static void setNextTalkEnabled(boolean isEnabled) {
        prefs().putBoolean(NEXT_TALK_ENABLED, isEnabled);
    }

    /**
     * The banner shows while it is switched on, no recommended scene was added and "next time" was
     * not tapped.
     */
    public static boolean isRecommendBannerEnabled() {
        PLSharedPreferences prefs = prefs();
        return prefs.getBoolean(BANNER_ENABLED, true) && !prefs.getBoolean(SCENE_ADDED, false)
            && !prefs.getBoolean(NEXT_TALK_CLICKED, false);
    }

    /**
     * The guide stays away while the banner shows.
     */
    public static boolean isGuideBlocked() {
        return prefs().getBoolean(BANNER_VISIBLE, false);
    }

    /**
     * When the update prompt was last shown, 0 when never.
     */
    public static long getUpdatePromptTime() {
        return prefs().getLong(UPDATE_PROMPT_TIME, 0L);
    }

    public static void saveUpdatePromptTime() {
        prefs().putLong(UPDATE_PROMPT_TIME, System.currentTimeMillis());
    }

    public static long getLastShownTime() {
        return prefs().getLong(LAST_SHOWN_TIME, 0L);
    }

    public static void recordShownTime() {
        prefs().putLong(LAST_SHOWN_TIME, System.currentTimeMillis());
    }

    public static boolean isPrivacyAgreed(Context context) {
        return SpUtils.getPrivacyTag(context);
    }

    /**
     * How many characters of the text are wide (CJK, full-width): each counts one extra.
     */
    public static int countWideChars(String text) {
        if (text == null) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) > 0xFF) {
                count++;
            }
        }
        return count;
    }

    public static int countExtraLength(String text) {
        return countWideChars(text);
    }

    public static int countLength(String text) {
        return text == null ? 0 : text.length() + countWideChars(text);
    }

    public static int getCharCount(String text) {
        return countLength(text);
    }
}
