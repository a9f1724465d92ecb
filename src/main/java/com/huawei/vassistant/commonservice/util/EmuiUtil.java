package com.huawei.vassistant.commonservice.util;

import com.huawei.android.os.BuildEx;
import com.huawei.android.os.SystemPropertiesEx;

/**
 * EMUI/鸿蒙系统版本判断
 */
public class EmuiUtil {
    private static final int EMUI_11 = 25;

    private static final int EMUI_12 = 27;

    private EmuiUtil() {
    }

    /**
     * EMUI SDK版本号, 非EMUI系统为0
     *
     * @return 版本号
     */
    public static int getEmuiVersionCode() {
        return BuildEx.VERSION.EMUI_SDK_INT;
    }

    public static boolean isEmui() {
        return getEmuiVersionCode() > 0;
    }

    /**
     * 鸿蒙版本是否不低于4.0. The digits of the platform version are joined, so "4.0.0" gives 400.
     *
     * @return 不低于4.0时为true
     */
    public static boolean isHm40OrLater() {
        String digits = SystemPropertiesEx.get("hw_sc.build.platform.version", "").replaceAll("[^0-9]", "");
        try {
            return !digits.isEmpty() && Integer.parseInt(digits) >= 400;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * 系统是否满足全双工的版本要求(EMUI 12及以上)
     *
     * @return 满足时为true
     */
    public static boolean isSystemSupported() {
        return getEmuiVersionCode() >= EMUI_12;
    }

    /**
     * 计时器卡片需要EMUI 11及以上
     *
     * @return 不支持时为true
     */
    public static boolean isTimerCardUnsupported() {
        return getEmuiVersionCode() < EMUI_11;
    }

    /**
     * 耳机佩戴检测是否不可用: 非EMUI系统没有佩戴检测接口
     *
     * @return 不可用时为true
     */
    public static boolean isTwsWearDetectionDisabled() {
        return !isEmui();
    }
}
