/*
 * Air swipe switch backed by the Secure setting item_space_sliding_switch, written as 1 to open
 * and 0 to close. Support repeats the screenshot rule: the inherited property must be 1 and the
 * product gesture range must hold "u:1;d:1" or "l:1;r:1".
 */
package com.huawei.vassistant.phoneservice.impl.setting.ability.direct;

import android.provider.Settings;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.commonservice.api.product.ProductService;

/**
 * 隔空滑屏能力类
 *
 */
public final class AirSwipeScreenAbility extends AirGestureAbility {
    @Override
    public boolean isOn() {
        // A missing setting reads as 0, so it reports off.
        return Settings.Secure.getInt(contentResolver, "item_space_sliding_switch", 0) == 1;
    }

    @Override
    public boolean open() {
        return Settings.Secure.putInt(contentResolver, "item_space_sliding_switch", 1);
    }

    @Override
    public boolean close() {
        return Settings.Secure.putInt(contentResolver, "item_space_sliding_switch", 0);
    }

    @Override
    public boolean isSupport() {
        boolean support = super.isSupport();
        if (!support) {
            return false;
        }
        String gestureRange =
            VoiceRouter.createService(ProductService.class).getGestureRange("v:2.0;u:1;d:1;l:0;r:0;p:0;f:1;h:0");
        return gestureRange.contains("u:1;d:1") || gestureRange.contains("l:1;r:1");
    }
}
