/*
 * Share jump that bypasses buildJumpIntent. It builds an intent with the action from
 * ProductService.getHuaweiShareAction, the NEW_TASK flag and the share package, then launches it
 * through startJumpActivity. Every device reports support.
 */
package com.huawei.vassistant.phoneservice.impl.setting.ability.direct;

import android.content.Intent;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.commonservice.api.product.ProductService;
import com.huawei.vassistant.phonebase.util.PackageNameConst;
import com.huawei.vassistant.phoneservice.impl.setting.ability.BaseSettingAbility;

/**
 * HuaWei Share 的跳转
 *
 */
public final class HuaWeiShareAbility extends BaseSettingAbility {
    @Override
    public boolean isSupport() {
        return true;
    }

    @Override
    public boolean jump() {
        Intent setting = new Intent();
        setting.setAction(VoiceRouter.createService(ProductService.class).getHuaweiShareAction());
        setting.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        setting.setPackage(PackageNameConst.SHARE_PACKAGE);
        return startJumpActivity(setting);
    }
}
