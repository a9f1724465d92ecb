/*
 * Builds the view holder for the skill-center recommendation card, identified by template id 58
 * and the name "SkillCenterRecommendCard". createViewHolder inflates the card layout and hands the
 * view and position to SkillCenterRecommendCardViewHolder, which fills the card's list later.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.skillcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.widget.TouchRecyclerView;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.service.api.emui.EmuiService;

/**
 * SkillCenterRecommendCardCreator
 *
 **/
public class SkillCenterRecommendCardCreator implements CardTemplateCreatorInterface {
    private static final int TEMPLATE_SKILL_CENTER_RECOMMEND = 58;
    private static final String TEMPLATE_NAME_SKILL_CENTER_RECOMMEND = "SkillCenterRecommendCard";

    @Override
    public int getTemplateId() {
        return TEMPLATE_SKILL_CENTER_RECOMMEND;
    }

    @Override
    public String getTemplateName() {
        return TEMPLATE_NAME_SKILL_CENTER_RECOMMEND;
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, int position) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.va_listitem_skillcentercard, parent, false);
        // When the EMUI service reports blur as disabled, the recycler view gets the
        // skill_card_noblur_bg drawable as its background. Otherwise the layout's own background
        // is left unchanged.
        if (!VoiceRouter.createService(EmuiService.class).getBlurFeatureEnabled()) {
            TouchRecyclerView recyclerView = inflate.findViewById(R.id.recycler_view);
            recyclerView.setBackground(context.getDrawable(R.drawable.skill_card_noblur_bg));
        }
        return new SkillCenterRecommendCardViewHolder(inflate, position);
    }
}
