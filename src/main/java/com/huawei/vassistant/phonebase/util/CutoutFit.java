/*
 * Holds the display's latest safe insets in one shared instance, created lazily through a holder
 * class. updateSafeInsets asks the EmuiService created through VoiceRouter for the insets and
 * stores them under lock.
 */
package com.huawei.vassistant.phonebase.util;

import android.graphics.Rect;
import android.view.WindowInsets;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.service.api.emui.EmuiService;

import java.util.Optional;

/**
 * 刘海屏幕配适管理类
 *
 */
public class CutoutFit {
    private static final String TAG = "CutoutFit";

    /**
     * Guards writes of safeInsets made by updateSafeInsets.
     */
    public final Object lock = new Object();

    /**
     * Null until the first update in which the service returns insets.
     */
    public Rect safeInsets = null;

    public CutoutFit() {
    }

    /**
     * The JVM initializes INSTANCE on first access to this holder, so creation happens once and is
     * thread-safe without extra locking.
     */
    public static class CutoutDeviceClassHolder {
        public static final CutoutFit INSTANCE = new CutoutFit();

        public static CutoutFit getInstance() {
            return INSTANCE;
        }
    }

    public static CutoutFit getInstance() {
        return CutoutDeviceClassHolder.getInstance();
    }

    /**
     * 更新窗口的配置数据
     *
     * @param windowInsets 窗口的原始数据
     */
    public void updateSafeInsets(WindowInsets windowInsets) {
        synchronized (lock) {
            Optional<Rect> displaySafeInsets = VoiceRouter.createService(EmuiService.class)
                    .getDisplaySafeInsets(windowInsets);
            // When the service returns empty, the previous safeInsets value is kept rather than
            // cleared.
            if (displaySafeInsets.isPresent()) {
                safeInsets = displaySafeInsets.get();
            } else {
                VaLog.verbose(TAG, "getSideWidth, sideRegion is null");
            }
        }
    }
}
