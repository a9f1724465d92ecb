/*
 * Decides when to prompt the user to add two desktop shortcuts, Xiaoyi and translation, using
 * timestamps, flags and counters kept in the app's shared key-value store. The Xiaoyi check
 * combines a feature flag, a main-page-used flag, whether the shortcut exists, and the gap between
 * the stored display and operate times; refreshXiaoyiShortcutDisplay and the update methods write
 * those times. The translation check caps prompts per 30-day window with a display counter that
 * refreshTranslationDisplayStatus resets, and it is suppressed for 30 days after a confirm time is
 * recorded. The class also keeps a last screen-off time that can be read only once.
 */
package com.huawei.vassistant.platform.ui.common.util;

import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.PopUpWindowReportUtil;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.BasePlatformStorageInterface;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;

import java.security.SecureRandom;

/**
 * 桌面快捷方式管理.
 */
public class ShortcutManagementUtil {
    private static final String TAG = "ShortcutManagementUtil";
    /**
     * One day is 86,400,000 ms. Because this field is long, DAYS_30_MS (2,592,000,000 ms, more
     * than an int can hold) is computed in long arithmetic.
     */
    private static final long ONE_DAY_MS = 24 * 3600 * 1000;
    private static final long DAYS_30_MS = 30 * ONE_DAY_MS;

    private static final String LAST_SCREEN_OFF_TIME_KEY = "last_screen_off_time";

    private static final String XIAOYI_SHORTCUT_DISPLAY_TIME_KEY = "xiaoyi_shortcut_display_time";

    private static final String XIAOYI_SHORTCUT_OPERATE_TIME_KEY = "xiaoyi_shortcut_operate_time";

    private static final String USER_ADDED_SHORTCUT_KEY = "user_added_shortcut";

    private static final String IS_USED_XIAOYI_MAIN_PAGE_KEY = "is_used_xiaoyi_main_page";

    private static final String TRANSLATION_DISPLAY_COUNT_KEY = "translation_display_count";

    private static final String TRANSLATION_CONFIRM_OPERATE_TIME_KEY = "translation_shortcut_confirm_operate_time";

    private static final String TRANSLATION_FIRST_DISPLAY_TIME_KEY = "translation_first_display_time";

    /**
     * 获取上次灭屏时间.
     *
     * @return 上次灭屏时间 / 默认-1
     */
    public static long getLastScreenOffTime() {
        // Returns -1 when nothing has been stored since the previous read.
        long lastScreenOffTime = AppManager.BaseStorage.APP_SHARE_PREFS_KV.getLong(LAST_SCREEN_OFF_TIME_KEY, -1L);
        // 获取之后直接设为初始值,确保每次获取的值都是本次灭屏之后产生的.
        setLastScreenOffTime(-1L);
        return lastScreenOffTime;
    }

    /**
     * 更新上次灭屏时间.
     *
     * @param lastScreenOffTime lastScreenOffTime 灭屏时间
     */
    public static void setLastScreenOffTime(long lastScreenOffTime) {
        AppManager.BaseStorage.APP_SHARE_PREFS_KV.set(LAST_SCREEN_OFF_TIME_KEY, lastScreenOffTime);
    }

    private static final String TRANSLATION_SHORTCUT_TAG = "translation_shortcut";

    private static final String XIAOYI_SHORTCUT_TAG = "HiVoice_shortcut";

    /**
     * String default for the secondary-store setting read in shouldShowXiaoyiShortcut;
     * DEFAULT_SHOWING_DAY_NUM is the fallback when the stored string does not parse as a long.
     */
    private static final String DEFAULT_SHOWING_DAY = "30";

    private static final long DEFAULT_SHOWING_DAY_NUM = 30L;

    /**
     * Translation prompt budget per window: the first 3 checks always show, and counts 3 and 4 are
     * reached only through a 1-in-5 draw, so there are at most 5 displays before the count is
     * reset.
     */
    private static final int COMPULSORY_DISPLAY_COUNT = 3;

    private static final int TOTAL_DISPLAY_COUNT = 5;

    private static final int IN_TERMS_OF_DISPLAY_COUNT_PROBABILITY = 5;

    /**
     * Value the random draw in 0..4 must hit; matching any single value gives a 1-in-5 chance.
     */
    private static final int DISPLAY_CONDITION_VALUE = 2;

    /**
     * 判断是否展示小艺桌面快捷方式.
     *
     * @return true:展示，false:不展示
     */
    public static boolean shouldShowXiaoyiShortcut() {
        if (!FeatureCustUtil.isXiaoyiApp) {
            return false;
        }

        if (isFeatureCustOff()) {
            return false;
        }

        // The same flag gates refreshXiaoyiShortcutDisplay, so display times are stamped only
        // after the main page has been used.
        if (!isUsedXiaoyiMainPage()) {
            VaLog.d(TAG, "user has no enter xiaoyi mainPage");
            return false;
        }

        // 已经添加快捷方式
        if (DesktopShortcutUtil.isShortcutExist(XIAOYI_SHORTCUT_TAG)) {
            return false;
        }
        // 已经添加了快捷方式
        if (isUserAddedShortcut()) {
            VaLog.d(TAG, "user has added shortcut");
            return false;
        }
        // With no stored display time, the default of 0 makes this delta the full epoch time, so
        // isPeriodOver is true. A display time in the future makes the delta negative, which fails
        // both window checks.
        long displayShowDelt = System.currentTimeMillis() - getXiaoyiShortcutDisplayTime();
        // Positive only when the last operation came after the last display stamp.
        long operateDisplayDelt = getXiaoyiShortcutOperateTime() - getXiaoyiShortcutDisplayTime();
        // 是否在上次展示后的一天之内
        boolean isInDisplayPeriod = displayShowDelt > 0 && displayShowDelt <= ONE_DAY_MS;
        // 超过对应天数（默认30天）才需要重新展示
        long displayDays = NumberUtil.parseLongOrDefault(
                AppManager.BaseStorage.APP_SHARE_KV_SECONDARY.getString("shortcut_display_time_key",
                    DEFAULT_SHOWING_DAY), DEFAULT_SHOWING_DAY_NUM);
        boolean isPeriodOver = displayShowDelt >= displayDays * ONE_DAY_MS;    // 是否已经超出展示的日期
        // The return below reads as (isInDisplayPeriod && !isUserOperateInOneDay) || isPeriodOver.
        // Example: a display 10 hours ago with no later operation gives true; an operation 2 hours
        // after that display gives false; a display 31 days ago with a 30-day window gives true.
        boolean isUserOperateInOneDay = operateDisplayDelt > 0 && operateDisplayDelt <= ONE_DAY_MS;
        VaLog.d(TAG, "DisplayXiaoyiTips-> isInDisplayPeriod in one day [{}], "
                + "over {} day [{}],isUserOperateInOneDay:{}", isInDisplayPeriod,
                displayDays, isPeriodOver, isUserOperateInOneDay);
        // 现在处于小艺展示时间段内 && 在返回桌面时间段内用户无操作
        return isInDisplayPeriod && !isUserOperateInOneDay || isPeriodOver;
    }

    /**
     * 是否定制关闭
     *
     * @return 定制关闭时，返回true
     */
    public static boolean isFeatureCustOff() {
        // This is only the negation of FeatureCustUtil.isXiaoyiApp; no other setting is consulted.
        return !FeatureCustUtil.isXiaoyiApp;
    }

    /**
     * 用户是否已经添加快捷方式
     *
     * @return true:添加了，false:未添加
     */
    public static boolean isUserAddedShortcut() {
        // Defaults to false; only markUserAddedShortcut sets it, and nothing here clears it.
        return AppManager.BaseStorage.APP_SHARE_PREFS_KV.getBoolean(USER_ADDED_SHORTCUT_KEY, false);
    }

    /**
     * 设置用户已经添加快捷方式
     */
    public static void markUserAddedShortcut() {
        AppManager.BaseStorage.APP_SHARE_PREFS_KV.set(USER_ADDED_SHORTCUT_KEY, true);
    }

    /**
     * 用户是否用户进入小艺主页
     *
     * @return true:进入了，false:未进入
     */
    public static boolean isUsedXiaoyiMainPage() {
        // Defaults to false; only markXiaoyiMainPageUsed sets it, and nothing here clears it.
        return AppManager.BaseStorage.APP_SHARE_PREFS_KV.getBoolean(IS_USED_XIAOYI_MAIN_PAGE_KEY, false);
    }

    /**
     * 设置是否用户进入小艺主页状态值
     */
    public static void markXiaoyiMainPageUsed() {
        AppManager.BaseStorage.APP_SHARE_PREFS_KV.set(IS_USED_XIAOYI_MAIN_PAGE_KEY, true);
    }

    /**
     * 获取小艺快捷方式显示或点击后的时间
     *
     * @return 时间戳
     */
    public static long getXiaoyiShortcutDisplayTime() {
        // Returns 0 when never stored, which shouldShowXiaoyiShortcut treats as long expired.
        return AppManager.BaseStorage.APP_SHARE_PREFS_KV.getLong(XIAOYI_SHORTCUT_DISPLAY_TIME_KEY, 0L);
    }

    /**
     * 获取小艺快捷方式操作时间.
     *
     * @return 时间戳
     */
    public static long getXiaoyiShortcutOperateTime() {
        return AppManager.BaseStorage.APP_SHARE_PREFS_KV.getLong(XIAOYI_SHORTCUT_OPERATE_TIME_KEY, 0L);
    }

    /**
     * 刷新小艺展示需要管理的内容
     */
    public static void refreshXiaoyiShortcutDisplay() {
        if (!isUsedXiaoyiMainPage()) {
            return;
        }
        // 一天自动刷新一次展示时间
        if ((System.currentTimeMillis() - getXiaoyiShortcutDisplayTime()) > ONE_DAY_MS) {
            updateXiaoyiDisplayTime();
        }
    }

    /**
     * 更新小艺快捷方式展示时间
     */
    public static void updateXiaoyiDisplayTime() {
        VaLog.d(TAG, "updateLastXiaoyiShortcutTime[Display]");
        AppManager.BaseStorage.APP_SHARE_PREFS_KV.set(XIAOYI_SHORTCUT_DISPLAY_TIME_KEY, System.currentTimeMillis());
    }

    /**
     * 更新小艺快捷方式操作时间
     */
    public static void updateXiaoyiOperateTime() {
        VaLog.d(TAG, "updateLastXiaoyiShortcutTime[Operate]");
        AppManager.BaseStorage.APP_SHARE_PREFS_KV.set(XIAOYI_SHORTCUT_OPERATE_TIME_KEY, System.currentTimeMillis());
    }

    /**
     * 判断是否展示翻译快捷方式
     *
     * @return true：展示， false：不展示
     */
    public static boolean shouldShowTranslationShortcut() {
        // The checks run in order: the shortcut exists, a confirmation within 30 days, then the
        // count limit. A display is counted only after all of them pass.
        if (DesktopShortcutUtil.isShortcutExist(TRANSLATION_SHORTCUT_TAG)) {
            VaLog.warn(TAG, "shortcut already exist");
            return false;
        }
        // The default of 0 for a user who never confirmed lies far in the past, so this check
        // passes.
        if ((System.currentTimeMillis() - getTranslationConfirmOperateTime()) <= DAYS_30_MS) {
            VaLog.i(TAG, "user has added shortcut in one month");
            return false;
        }
        int displayCount = getTranslationDisplayCount();
        VaLog.d(TAG, "displayCount: {}", displayCount);
        if (displayCount >= TOTAL_DISPLAY_COUNT) {
            VaLog.i(TAG, "has reached display count limit in one month");
            return false;
        }
        // Counts 0, 1 and 2 always show and increment, so the first three checks in a window show
        // the prompt.
        if (displayCount < COMPULSORY_DISPLAY_COUNT) {
            VaLog.i(TAG, "less than compulsory count");
            setTranslationDisplayCount(displayCount + 1);
            PopUpWindowReportUtil.reportOptionResult("39", "1");
            return true;
        }
        // Uniform draw in 0..4, where only 2 shows the prompt. A failed draw leaves the count
        // unchanged, so later checks draw again.
        int randomSeed = new SecureRandom().nextInt(IN_TERMS_OF_DISPLAY_COUNT_PROBABILITY);
        VaLog.d(TAG, "randomSeed: {}", randomSeed);
        if (randomSeed == DISPLAY_CONDITION_VALUE) {
            setTranslationDisplayCount(displayCount + 1);
            PopUpWindowReportUtil.reportOptionResult("39", "1");
            return true;
        } else {
            return false;
        }
    }

    /**
     * 0 until a display is counted; only refreshTranslationDisplayStatus resets it.
     */
    public static int getTranslationDisplayCount() {
        return AppManager.BaseStorage.APP_SHARE_PREFS_KV.getInt(TRANSLATION_DISPLAY_COUNT_KEY, 0);
    }

    public static void setTranslationDisplayCount(int count) {
        AppManager.BaseStorage.APP_SHARE_PREFS_KV.set(TRANSLATION_DISPLAY_COUNT_KEY, count);
    }

    /**
     * 0 when never confirmed; written by updateTranslationOperateTime.
     */
    public static long getTranslationConfirmOperateTime() {
        return AppManager.BaseStorage.APP_SHARE_PREFS_KV.getLong(TRANSLATION_CONFIRM_OPERATE_TIME_KEY, 0L);
    }

    /**
     * 刷新翻译展示内容
     */
    public static void refreshTranslationDisplayStatus() {
        BasePlatformStorageInterface.Kv sharePrefKv = AppManager.BaseStorage.APP_SHARE_PREFS_KV;
        // Despite the key's name, this time is written only here when the window resets, not when
        // a prompt is shown. The default of 0 makes the first call reset the count and stamp the
        // current time.
        long firstDisplayTime = sharePrefKv.getLong(TRANSLATION_FIRST_DISPLAY_TIME_KEY, 0L);
        // Example: a stamp 31 days old exceeds DAYS_30_MS, so the stamp moves to now and the count
        // returns to 0, which allows up to five more displays.
        if (System.currentTimeMillis() - firstDisplayTime > DAYS_30_MS) {
            VaLog.d(TAG, "need refresh display status");
            sharePrefKv.set(TRANSLATION_FIRST_DISPLAY_TIME_KEY, System.currentTimeMillis());
            setTranslationDisplayCount(0);
        }
    }

    /**
     * 更新翻译快捷方式确认操作时间
     */
    public static void updateTranslationOperateTime() {
        VaLog.d(TAG, "updateLastTranslationShortcutTime[Operate]");
        AppManager.BaseStorage.APP_SHARE_PREFS_KV.set(TRANSLATION_CONFIRM_OPERATE_TIME_KEY, System.currentTimeMillis());
    }
}
