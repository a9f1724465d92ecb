/*
 * Air screenshot switch. Its on/off state lives in one Secure setting written as 1 or 0. Support
 * needs both the inherited air-gesture property and a gesture range from the product service that
 * contains an up/down or left/right pair.
 */
package com.huawei.vassistant.phoneservice.impl.setting.ability.direct;

import android.provider.Settings;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.commonservice.api.product.ProductService;

/**
 * 隔空截屏能力类
 *
 */
public final class AirScreenShotAbility extends AirGestureAbility {
    @Override
    public boolean isOn() {
        // A missing setting reads as 0, which counts as off.
        return Settings.Secure.getInt(contentResolver, "item_grab_screen_capture_switch", 0) == 1;
    }

    @Override
    public boolean open() {
        return Settings.Secure.putInt(contentResolver, "item_grab_screen_capture_switch", 1);
    }

    @Override
    public boolean close() {
        return Settings.Secure.putInt(contentResolver, "item_grab_screen_capture_switch", 0);
    }

    @Override
    public boolean isSupport() {
        boolean support = super.isSupport();
        if (!support) {
            return false;
        }
        // Support needs the returned range to contain one of two exact substrings. For example,
        // "v:2.0;u:1;d:1;l:0;r:0" matches on "u:1;d:1", "u:0;d:0;l:1;r:1" matches on "l:1;r:1",
        // and "u:1;d:0;l:1;r:0" matches neither.
        String gestureRange =
            VoiceRouter.createService(ProductService.class).getGestureRange("v:2.0;u:1;d:1;l:0;r:0;p:0;f:1;h:0");
        return gestureRange.contains("u:1;d:1") || gestureRange.contains("l:1;r:1");
    }
}
