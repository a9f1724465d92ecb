/*
 * Creates the template for FA cards in the conversation area. createTemplateViewEntry builds a
 * non-reusable FaViewEntry for each card and queues AbilityKit SDK initialization on a background
 * executor; createViewHolder inflates the card layout into a FaCardViewHolder. Initialization
 * status lives in the static abilityKitInit flag, which is shared by all instances and set only
 * after an accepted result.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.facard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hag.abilitykit.api.KitSdkManager;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;

/**
 * FA卡片，位于对话区域
 *
 */
public class FaCardTemplateCreator implements CardTemplateCreatorInterface {

    /**
     * Static, so once any instance sets it true, every later initAbilityKit call skips initSync.
     */
    public static boolean abilityKitInit = false;

    @Override
    public ViewEntry createTemplateViewEntry(UiConversationCard card) {
        // A null card yields null rather than an entry, and no initialization is queued.
        if (card == null) {
            return null;
        }
        // Id and name are written out here instead of coming from getTemplateId and
        // getTemplateName, so all of these must change together.
        ViewEntry viewEntry = new FaViewEntry(204, "FaCard");
        viewEntry.setCard(card);
        viewEntry.setCanReUsed(false);
        // Runs initAbilityKit as an executor task named requestAbilityKitFa instead of on the
        // calling thread; it is queued for every card, and the flag check inside skips the work
        // after success.
        AppExecutors.executePriority2(this::initAbilityKit, "requestAbilityKitFa");
        return viewEntry;
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, int templateId) {
        View view = LayoutInflater.from(context).inflate(R.layout.va_card_facard, parent, false);
        return new FaCardViewHolder(view, templateId);
    }

    @Override
    public String getTemplateName() {
        return "FaCard";
    }

    @Override
    public int getTemplateId() {
        return 204;
    }

    public final void initAbilityKit() {
        VaLog.info("FaCardTemplateCreator", "abilityKit initSync start, isAbilityKitInit:{}", abilityKitInit);
        if (!abilityKitInit) {
            // Any result other than the two accepted below leaves abilityKitInit false, so the
            // next queued call tries again.
            int ret = KitSdkManager.getInstance().initSync(AppConfig.getAppContext());
            VaLog.info("FaCardTemplateCreator", "abilityKit initSync result: {}", String.valueOf(ret));
            // 0 与 -101 均视为初始化完成
            if (ret == 0 || ret == -101) {
                abilityKitInit = true;
            }
        }
    }
}
