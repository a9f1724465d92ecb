/*
 * Reports fold-screen and dual-display facts about the device for other code to branch on. Fold
 * state and display mode come from HwFoldScreenManagerEx, but only on EMUI SDK 20 or later. Each
 * call is wrapped so that a missing class or a failing call yields false or 0 instead of an error.
 * getDisplayMode asks isFoldableDevice first, and both methods throttle their debug logs through
 * shared static fields. The secondary display id comes from DisplayManager. Dual-display support
 * is read from a system property.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

import com.huawei.android.fsm.HwFoldScreenManagerEx;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.rom.RomVersionUtil;

/**
 * 折叠屏工具类
 *
 */
public class PhoneScreenUtil {
    private static final String TAG = "PhoneScreenUtil";

    /**
     * Comma-separated system property; isDualDisplayDevice only looks at the field at
     * DUAL_DISPLAY_FEATURE_INDEX.
     */
    private static final String RO_CONFIG_HW_FOLD_DISP = "ro.config.hw_fold_disp";

    private static final String DISPLAY_CATEGORY_EXTEND_BUILTIN = "android.hardware.display.category.EXTEND_BUILTIN";

    /**
     * The property needs at least nine fields so that index 8, the ninth, exists.
     */
    private static final int DUAL_DISPLAY_FEATURE_MIN_LENGTH = 9;

    private static final int DUAL_DISPLAY_FEATURE_INDEX = 8;

    /**
     * A debug log is repeated at most once every 10,000 ms unless the logged value changes.
     */
    private static final int LOG_MODE_PERIOD = 10 * 1000;

    /**
     * Throttling state shared by getDisplayMode and isFoldableDevice; it is only read and written
     * while debug logging is on.
     */
    public static long lastDisplayModeLogTime = 0L;

    public static long lastFoldableStateLogTime = 0L;

    public static boolean lastFoldableState = false;

    public static int lastDisplayMode = 0;

    /**
     * Returns false when the fold screen manager class can't be loaded, catching both the checked
     * ClassNotFoundException and the linkage error.
     */
    public static boolean hasFoldScreenManagerClass() {
        try {
            Class.forName(HwFoldScreenManagerEx.class.getName());
        } catch (ClassNotFoundException | NoClassDefFoundError exp) {
            VaLog.error(TAG, "CheckHwFoldScreenManagerEx error");
            return false;
        }
        return true;
    }

    /**
     * Catches only Exception, so a NoClassDefFoundError passes through to callers, which catch it
     * themselves; any other failure gives false.
     */
    public static boolean foldScreenIsFoldable() {
        boolean res = false;
        try {
            res = HwFoldScreenManagerEx.isFoldable();
        } catch (Exception e) {
            VaLog.error(TAG, "foldScreenIsFoldable error");
        }
        return res;
    }

    /**
     * 获取折叠屏的显示模式，非折叠屏设备返回 0
     */
    public static int getDisplayMode() {
        // Below EMUI SDK 20 the fold APIs are never touched and mode 0 is returned.
        if (!RomVersionUtil.isEmuiSdkAtLeast20()) {
            return 0;
        }
        int res = 0;
        try {
            if (isFoldableDevice()) {
                res = getFoldScreenDisplayMode();
            }
        } catch (NoClassDefFoundError err) {
            VaLog.error(TAG, "HwFoldScreenManagerEx NoClassDefFoundError");
        }
        if (VaLog.isDebug()) {
            // Example: the mode stays 1 and the last log was 4 s ago, so it is skipped; if it was
            // 11 s ago, or the mode changed to 2, it is logged and the timestamp is reset.
            if ((lastDisplayMode != res)
                    || (System.currentTimeMillis() - lastDisplayModeLogTime > LOG_MODE_PERIOD)) {
                VaLog.debug(TAG, "getDisplayMode: {}", res);
                lastDisplayModeLogTime = System.currentTimeMillis();
            }
            lastDisplayMode = res;
        }
        return res;
    }

    /**
     * Raw mode without the SDK or foldable checks; gives 0 when the call throws an Exception.
     */
    public static int getFoldScreenDisplayMode() {
        int res = 0;
        try {
            res = HwFoldScreenManagerEx.getDisplayMode();
        } catch (Exception e) {
            VaLog.error(TAG, "getFoldScreenDisplayMode error");
        }
        return res;
    }

    /**
     * 获取副屏 displayId
     */
    public static int getDualDisplayId() {
        // Takes the first display in the extended built-in category; if the service isn't a
        // DisplayManager or the category is empty, it falls back to Display.DEFAULT_DISPLAY.
        return ClassUtil.castToOptional(
                        AppConfig.getAppContext().getSystemService(Context.DISPLAY_SERVICE),
                        DisplayManager.class)
                .map(displayManager -> displayManager.getDisplays(DISPLAY_CATEGORY_EXTEND_BUILTIN))
                .filter(displays -> displays.length > 0)
                .map(displays -> displays[0])
                .map(Display::getDisplayId)
                .orElse(Display.DEFAULT_DISPLAY);
    }

    /**
     * 是否双屏设备
     */
    public static boolean isDualDisplayDevice() {
        String dualDisplay = SystemPropertiesEx.get(RO_CONFIG_HW_FOLD_DISP, "");
        // An unset property gives "", which splits into one field and so returns false.
        String[] features = dualDisplay.split(",");
        if (features == null || features.length < DUAL_DISPLAY_FEATURE_MIN_LENGTH) {
            return false;
        }
        if (NumberUtil.parseInt(features[DUAL_DISPLAY_FEATURE_INDEX]) == 1) {
            VaLog.info(TAG, "isDualDisplayDevice true");
            return true;
        }
        return false;
    }

    /**
     * 是否折叠屏设备
     */
    public static boolean isFoldableDevice() {
        if (!RomVersionUtil.isEmuiSdkAtLeast20()) {
            return false;
        }
        boolean foldable = false;
        try {
            foldable = foldScreenIsFoldable();
        } catch (NoClassDefFoundError err) {
            VaLog.error(TAG, "HwFoldScreenManagerEx NoClassDefFoundError");
        }
        if (VaLog.isDebug()) {
            // Same change-or-10 s throttle as getDisplayMode, with its own timestamp and last
            // value.
            if ((lastFoldableState != foldable)
                    || (System.currentTimeMillis() - lastFoldableStateLogTime
                            > LOG_MODE_PERIOD)) {
                VaLog.debug(TAG, "is Foldable: {}", foldable);
                lastFoldableStateLogTime = System.currentTimeMillis();
            }
            lastFoldableState = foldable;
        }
        return foldable;
    }
}
