/*
 * Registers the platform UI unit on VaMessageBus to run on the main thread. It also maps four
 * HWVA.PATH keys in VoiceRouter to UI objects: one settings-start Intent and three fragments.
 * Every entry passes false, true and ignores the list given to create.
 */
package com.huawei.vassistant.base.router;

import android.content.Intent;

import com.huawei.vassistant.base.messagebus.BaseVaUnit;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.platform.ui.PlatformUiUnit;
import com.huawei.vassistant.platform.ui.help.activity.SkillCenterFragment;
import com.huawei.vassistant.platform.ui.mainui.fragment.huafen.HuaFenFragment;
import com.huawei.vassistant.platform.ui.mainui.fragment.operationpage.OperationFragment;

import java.util.List;

public class RouterMappingUi {
    public static void registerPlatformUiUnit() {
        final BaseVaUnit unit = new PlatformUiUnit();
        unit.setRunInMainThread(true);
        VaMessageBus.registerUnit(unit);
    }

    public static void registerServices() {
        VoiceRouter.inject(new InjectPath("HWVA.PATH.SETTING_START_ACTIVITY",
                false, true) {
            @Override
            public Intent create(List<?> params) {
                // Builds an explicit Intent naming the settings start activity inside the package
                // returned by getPackageName. That method must come from InjectPath's hierarchy,
                // since RouterMappingUi defines none. A new Intent is made on each call, so one
                // caller's changes never reach another.
                return new Intent().setClassName(getPackageName(),
                        "com.huawei.vassistant.platform.ui.setting.AssistantStartActivity");
            }
        });
        VoiceRouter.inject(new InjectPath("HWVA.PATH.SKILLS_CENTER_FRAGMENT",
                false, true) {
            @Override
            public SkillCenterFragment create(List<?> path) {
                return new SkillCenterFragment();
            }
        });
        VoiceRouter.inject(new InjectPath("HWVA.PATH.HUAFEN_FRAGMENT",
                false, true) {
            @Override
            public HuaFenFragment create(List<?> path) {
                return new HuaFenFragment();
            }
        });
        VoiceRouter.inject(new InjectPath("HWVA.PATH.SKILLS_RECOMMEND_FRAGMENT",
                false, true) {
            @Override
            public OperationFragment create(List<?> path) {
                return new OperationFragment();
            }
        });
    }
}
