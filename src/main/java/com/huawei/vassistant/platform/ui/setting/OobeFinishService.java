/*
 * Runs once per start command: if the OOBE setting value parses as true it creates the desktop
 * shortcut, then stops itself and returns the base class's start result. Binding is not supported,
 * since onBind returns null.
 */
package com.huawei.vassistant.platform.ui.setting;

import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.huawei.secure.android.common.activity.SafeService;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.common.util.DesktopShortcutUtil;

/**
 * OOBE完成桌面快捷方式创建后台任务
 *
 */
public class OobeFinishService extends SafeService {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VaLog.d("OobeFinishService", "onStartCommand");
        if (Boolean.parseBoolean(DesktopShortcutUtil.getOobeSettingValue())) {
            VaLog.d("OobeFinishService", "need createShortcut");
            DesktopShortcutUtil.createShortcut(true);
        }
        // Stopping here makes the service end after this single pass.
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VaLog.d("OobeFinishService", "onDestroy");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
