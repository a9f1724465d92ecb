/*
 * Turns the system dark theme on or off through UiModeManager, and reports it as on only from the
 * current night mode. Each change subscribes a listener on the message bus, sets the mode, and
 * then blocks the calling thread until a full-screen activity resumed event arrives or one second
 * passes. It unsubscribes before returning. The latch and the listener are created once in the
 * constructor and shared by every open and close call.
 */
package com.huawei.vassistant.phoneaction.commonsetting.ability.direct;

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
import com.huawei.vassistant.phoneaction.commonsetting.ability.BaseSettingAbility;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.util.RomVersionUtil;
import com.huawei.vassistant.service.api.product.ProductService;

import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 暗黑模式
 *
 */
public final class DarkModeAbility extends BaseSettingAbility {
    public Context context;
    public UiModeManager uiModeManager;
    /**
     * Starts at a count of one, so the first resumed event releases it.
     */
    public CountDownLatch resumeLatch;
    public VaEventListener activityResumeListener;

    public DarkModeAbility() {
        this.context = AppConfig.getContext();
        this.uiModeManager = context.getSystemService(UiModeManager.class);
        this.resumeLatch = new CountDownLatch(1);
        this.activityResumeListener = message -> {
            VaEventInterface vaEvent = message.getType();
            VaLog.debug("DarkModeAbility", "onReceive type={}", vaEvent);
            if (vaEvent == PhoneEvent.FS_ACTIVITY_RESUMED) {
                resumeLatch.countDown();
            }
        };
    }

    @Override
    public boolean isSupport() {
        // Not supported while the device is in PC cast mode, or when the ROM version utility
        // reports a low version.
        return !HwPCUtilsEx.isPcCastMode() && !RomVersionUtil.isLowVersion();
    }

    @Override
    public boolean isOn() {
        // Only MODE_NIGHT_YES counts as on, so automatic or custom night modes read as off.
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
    public boolean jump() {
        VaLog.info("DarkModeAbility", "jump");
        Optional<Intent> intentOptional = getSettingIntent();
        if (!intentOptional.isPresent()) {
            return false;
        }
        Intent intent = intentOptional.get();
        // When the product service returns 0 for this policy query, the intent keeps its other
        // settings but its action becomes the display settings action.
        if (VoiceRouter.get(ProductService.class).getForceDarkPolicy(0) == 0) {
            intent.setAction("com.android.settings.DISPLAY_SETTINGS");
        }
        return startIntent(intent);
    }

    public final boolean applyNightMode(int mode) {
        // Subscribing before the mode is set means a resumed event caused by the change cannot
        // arrive before the listener is in place.
        VaMessageBus.subscribe(VaUnitName.ACTION, activityResumeListener);
        uiModeManager.setNightMode(mode);
        try {
            // 等待界面重新显示，最多1秒
            if (resumeLatch.await(1000L, TimeUnit.MILLISECONDS)) {
                VaLog.info("DarkModeAbility", "change success");
            }
        } catch (InterruptedException e) {
            VaLog.error("DarkModeAbility", "change InterruptedException");
        }
        VaMessageBus.unsubscribe(VaUnitName.ACTION, activityResumeListener);
        // Returns true whether the wait ended with the event, with the one second timeout or with
        // an interrupt.
        return true;
    }
}
