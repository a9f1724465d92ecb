package com.huawei.vassistant.common.util;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.common.util.ShortcutManagementUtil;

/**
 * A management help class that helps the correct status of the control shortcut.
 *
 */
public class ShortcutDisplayHelper {
    /**
     * Set while switching translation mode. The next refreshShortcut consumes and clears it.
     */
    public boolean switchingTranslationMode = false;

    public boolean keepShortcut = false;

    /**
     * Stays false until a refresh completes outside mode switching and with no recorded screen-off
     * time.
     */
    public boolean shortcutShown;

    /**
     * Set once the translation desktop shortcut was added; the tip is then closed for good.
     */
    public boolean shortcutAdded;

    /**
     * The holder class loads on the first getInstance call, and the JVM's class initialization
     * creates the instance exactly once.
     */
    public static class SingletonHolder {
        public static final ShortcutDisplayHelper INSTANCE = new ShortcutDisplayHelper();
    }

    /**
     * get the instance of singleton.
     */
    public static ShortcutDisplayHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Inquire the shortcut is optional visibility.
     *
     */
    public boolean isKeepShortcut() {
        return keepShortcut;
    }

    /**
     * whether the shortcut shows.
     *
     * @return true, the shortcut shows, otherwise hides.
     */
    public boolean isShortcutShown() {
        return shortcutShown;
    }

    /**
     * Whether is switching translation mode.
     *
     * @return true, is switching, other false.
     */
    public boolean isSwitchingTranslationMode() {
        return switchingTranslationMode;
    }

    /**
     * set shortcut whether to keep the optional visibility.
     *
     * @param keepShortcut the state you want to be.
     */
    public void setKeepShortcut(boolean keepShortcut) {
        this.keepShortcut = keepShortcut;
    }

    /**
     * set when translation mode is switching.
     *
     * @param switchingTranslationMode the state you want to be.
     */
    public void setSwitchingTranslationMode(boolean switchingTranslationMode) {
        this.switchingTranslationMode = switchingTranslationMode;
    }

    /**
     * Whether the tip was closed for good: the shortcut was added, or the user confirmed it (the
     * confirm time is stored).
     *
     * @return true when such a record exists
     */
    public boolean hasClosedRecord() {
        return shortcutAdded || ShortcutManagementUtil.getTranslationConfirmOperateTime() > 0L;
    }

    /**
     * record that the translation shortcut was added.
     *
     * @param shortcutAdded the state you want to be.
     */
    public void setShortcutAdded(boolean shortcutAdded) {
        this.shortcutAdded = shortcutAdded;
    }


    /**
     * reset the shortcut.
     *
     */
    public void refreshShortcut() {
        // The flag is one-shot: the first refresh after it is set is skipped, and the flag is
        // reset to false.
        if (switchingTranslationMode) {
            // when switching translation mode, do not to refresh shortcut.
            VaLog.info("ShortcutDisplayHelper", "isSwitchingTranslationMode");
            switchingTranslationMode = false;
        } else {
            // Any recorded screen-off time skips the sync and leaves shortcutShown unchanged.
            if (ShortcutManagementUtil.getLastScreenOffTime() > 0L) {
                VaLog.info("ShortcutDisplayHelper", "screen off before");
                return;
            }
            // sync status.
            ShortcutManagementUtil.refreshTranslationDisplayStatus();
            // refresh shortcutShown.
            shortcutShown = ShortcutManagementUtil.shouldShowTranslationShortcut();
        }
    }
}
