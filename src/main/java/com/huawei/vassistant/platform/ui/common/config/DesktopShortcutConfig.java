/*
 * Decides whether the desktop shortcut should be offered: it returns false when the EMUI SDK is
 * below 21, when the shortcut dialog was ignored, or when the "HiVoice_shortcut" shortcut already
 * exists, and true otherwise.
 */
package com.huawei.vassistant.platform.ui.common.config;

import com.huawei.vassistant.commonservice.util.rom.RomVersionUtil;
import com.huawei.vassistant.platform.ui.common.util.DesktopShortcutUtil;

/**
 * 判断是否需要桌面捷径
 *
 */
public class DesktopShortcutConfig {
    /**
     * 判断是否需要创建桌面捷径。
     *
     */
    public static boolean needDesktopShortcut() {
        if (RomVersionUtil.isEmuiSdkBelow21()) {
            return false;
        }
        if (DesktopShortcutUtil.isShortcutDialogIgnored()) {
            return false;
        }
        if (DesktopShortcutUtil.isShortcutExist("HiVoice_shortcut")) {
            return false;
        }
        return true;
    }
}
