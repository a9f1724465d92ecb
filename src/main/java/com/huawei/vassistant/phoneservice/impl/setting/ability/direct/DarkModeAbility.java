/*
 * Dark mode switch. open and close set the UiModeManager night mode, then block for up to one
 * second on a latch that the message-bus listener releases when FS_ACTIVITY_RESUMED arrives. isOn
 * compares the current mode with MODE_NIGHT_YES, and support excludes PC cast mode and EMUI SDKs
 * below 21. jump switches to the display settings action when the product force-dark policy is 0.
 */
package com.huawei.vassistant.phoneservice.impl.setting.ability.direct;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;

import com.huawei.android.util.HwPCUtilsEx;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEventInterface;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.product.ProductService;
import com.huawei.vassistant.commonservice.util.rom.RomVersionUtil;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phoneservice.impl.setting.ability.BaseSettingAbility;

import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 暗黑模式
 *
 */
public final class DarkModeAbility extends BaseSettingAbility {
    private static final String TAG = "DarkModeAbility";

    public UiModeManager uiModeManager;

    /**
     * The app context is captured at construction and used by the constructor to fetch
     * UiModeManager.
     */
    public Context context = AppConfig.getAppContext();

    /**
     * A CountDownLatch cannot be reset, so once it is released, every later await on this instance
     * returns at once.
     */
    public CountDownLatch modeChangeLatch = new CountDownLatch(1);

    public DarkModeAbility() {
        uiModeManager = context.getSystemService(UiModeManager.class);
    }

    /**
     * Only FS_ACTIVITY_RESUMED counts the latch down; every other event is only logged.
     */
    public VaEventListener eventListener = message -> {
        final VaEventInterface event = message.getEvent();
        VaLog.info(TAG, "onReceive type={}", event);
        if (event == PhoneEvent.FS_ACTIVITY_RESUMED) {
            modeChangeLatch.countDown();
        }
    };

    public final boolean applyNightMode(int mode) {
        // 设置暗黑模式
        VaMessageBus.registerListener(VaUnitName.ACTION, eventListener);
        uiModeManager.setNightMode(mode);
        try {
            // Waits at most 1000 ms. A timeout and an interrupt both fall through to unregister
            // and return true, so the result does not show whether the change was observed.
            if (modeChangeLatch.await(1000, TimeUnit.MILLISECONDS)) {
                VaLog.d(TAG, "change success");
            }
        } catch (InterruptedException e) {
            VaLog.error(TAG, "change InterruptedException");
        }
        VaMessageBus.unregisterListener(VaUnitName.ACTION, eventListener);
        return true;
    }

    @Override
    public boolean isOn() {
        return uiModeManager.getNightMode() == UiModeManager.MODE_NIGHT_YES;
    }

    @Override
    public boolean open() {
        return applyNightMode(UiModeManager.MODE_NIGHT_YES);
    }

    @Override
    public boolean close() {
        return applyNightMode(UiModeManager.MODE_NIGHT_NO);
    }

    @Override
    public boolean isSupport() {
        return !HwPCUtilsEx.isPcCastMode() && !RomVersionUtil.isEmuiSdkBelow21();
    }

    @Override
    public boolean jump() {
        VaLog.d(TAG, "jump");
        Optional<Intent> intentOptional = buildJumpIntent();
        if (!intentOptional.isPresent()) {
            return false;
        }

        Intent jumpIntent = intentOptional.get();
        // getForceDarkPolicy(0) returning 0 replaces the action with DISPLAY_SETTINGS; any other
        // value keeps the base intent unchanged.
        if (VoiceRouter.createService(ProductService.class).getForceDarkPolicy(0) == 0) {
            jumpIntent.setAction("com.android.settings.DISPLAY_SETTINGS");
        }

        return startJumpActivity(jumpIntent);
    }
}
