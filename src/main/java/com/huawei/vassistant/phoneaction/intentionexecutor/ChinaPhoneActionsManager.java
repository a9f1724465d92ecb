/*
 * Adds a further set of action groups to the base action table through addActions, which the base
 * init calls after it has merged its common groups. Each group class is passed to collectActions,
 * and the returned name-to-method entries are merged into the shared map. Because putAll
 * overwrites existing keys, these groups take precedence over the base groups for any action name
 * they share. Among themselves, a group later in this list wins over an earlier one.
 */
package com.huawei.vassistant.phoneaction.intentionexecutor;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.actions.AdvertisementActionGroup;
import com.huawei.vassistant.phoneaction.actions.AppActionGroup;
import com.huawei.vassistant.phoneaction.actions.ContentSensorActionGroup;
import com.huawei.vassistant.phoneaction.actions.CoordinateActionGroup;
import com.huawei.vassistant.phoneaction.actions.DialectActionGroup;
import com.huawei.vassistant.phoneaction.actions.HealthActionGroup;
import com.huawei.vassistant.phoneaction.actions.IntelligentActionGroup;
import com.huawei.vassistant.phoneaction.actions.LargeModelActionGroup;
import com.huawei.vassistant.phoneaction.actions.ManualViewActionGroup;
import com.huawei.vassistant.phoneaction.actions.MeetTimeActionGroup;
import com.huawei.vassistant.phoneaction.actions.SkillLearnActionGroup;
import com.huawei.vassistant.phoneaction.actions.SkillOperateActionGroup;
import com.huawei.vassistant.phoneaction.actions.SummaryActionGroup;
import com.huawei.vassistant.phoneaction.actions.ToneActionGroup;
import com.huawei.vassistant.phoneaction.actions.VideoActionGroup;
import com.huawei.vassistant.phoneaction.actions.VisibleOperateActionGroup;
import com.huawei.vassistant.phoneaction.actions.VisionActionGroup;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * 中国版本的action管理器
 *
 */
public class ChinaPhoneActionsManager extends PhoneActionsManager {
    /**
     * actionMethodsMap is the same map that init fills, so every entry put here is visible through
     * getActionMethods.
     */
    @Override
    public void addActions(Map<String, Method> actionMethodsMap) {
        VaLog.info("ChinaPhoneActionsManager", "start init ChinaPhoneActionsManager");
        // This order matters only for duplicate action names: the last group to define a name
        // supplies its Method.
        actionMethodsMap.putAll(collectActions(AppActionGroup.class));
        actionMethodsMap.putAll(collectActions(ManualViewActionGroup.class));
        actionMethodsMap.putAll(collectActions(IntelligentActionGroup.class));
        actionMethodsMap.putAll(collectActions(ContentSensorActionGroup.class));
        actionMethodsMap.putAll(collectActions(CoordinateActionGroup.class));
        actionMethodsMap.putAll(collectActions(SkillLearnActionGroup.class));
        actionMethodsMap.putAll(collectActions(HealthActionGroup.class));
        actionMethodsMap.putAll(collectActions(VisibleOperateActionGroup.class));
        actionMethodsMap.putAll(collectActions(ToneActionGroup.class));
        actionMethodsMap.putAll(collectActions(DialectActionGroup.class));
        actionMethodsMap.putAll(collectActions(MeetTimeActionGroup.class));
        actionMethodsMap.putAll(collectActions(AdvertisementActionGroup.class));
        actionMethodsMap.putAll(collectActions(SkillOperateActionGroup.class));
        actionMethodsMap.putAll(collectActions(VideoActionGroup.class));
        actionMethodsMap.putAll(collectActions(LargeModelActionGroup.class));
        actionMethodsMap.putAll(collectActions(SummaryActionGroup.class));
        // This is the final merge, so VisionActionGroup entries override any same-named action
        // from every earlier group.
        actionMethodsMap.putAll(collectActions(VisionActionGroup.class));
    }
}
