/*
 * Forwards two display actions unchanged to the UI unit on the message bus. Each payload goes out
 * under its own PhoneEvent, and both methods return 0 without inspecting it.
 */
package com.huawei.vassistant.phoneaction.actions;

import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.actions.common.PhoneBaseActionGroup;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.bean.help.CardSet;
import com.huawei.vassistant.phonebase.bean.help.PageSet;

/**
 * A class for Skill Operate
 *
 */
public class SkillOperateActionGroup extends PhoneBaseActionGroup {
    private static final String TAG = "SkillOperateActionGroup";

    /**
     * Do display operate list page.
     *
     * @param cardSet 卡片集合
     * @return result
     */
    @Action(name = "DisplayOperateListPage", nameSpace = "UserInteraction")
    public int doDisplayOperateListPage(CardSet cardSet) {
        VaLog.d(TAG, "doDisplayOperateListPage");
        // The card set is posted as received, with no check and no reply awaited.
        VaMessageBus.post(VaUnitName.UI, new VaMessage(PhoneEvent.DISPLAY_OPERATE_LISTPAGE, cardSet));
        return 0;
    }

    /**
     * Do display skill home page.
     *
     * @param pageSet 技能包主页界面集合
     * @return result
     */
    @Action(name = "DisplaySkillHomePage", nameSpace = "UserInteraction")
    public int doDisplaySkillHomePage(PageSet pageSet) {
        VaLog.d(TAG, "doDisplaySkillHomePage");
        // Uses the same pattern as the list page, with DISPLAY_SKILL_HOMEPAGE carrying the page
        // set.
        VaMessageBus.post(VaUnitName.UI, new VaMessage(PhoneEvent.DISPLAY_SKILL_HOMEPAGE, pageSet));
        return 0;
    }
}
