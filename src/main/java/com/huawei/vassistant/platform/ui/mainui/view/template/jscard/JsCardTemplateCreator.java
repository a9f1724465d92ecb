/*
 * Supplies the view entry and view holder for JS cards in the conversation list.
 * createTemplateViewEntry wraps a conversation card in a JsViewEntry, and createViewHolder
 * inflates the JS card row layout and hands it to JsCardViewHolder. The entry is tagged with
 * template id 100 and name "JsCard", the same values getTemplateId and getTemplateName report.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.jscard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.service.api.emui.EmuiService;

/**
 * create js card template
 *
 */
public class JsCardTemplateCreator implements CardTemplateCreatorInterface {
    @Override
    public ViewEntry createTemplateViewEntry(UiConversationCard uiConversationCard) {
        if (uiConversationCard == null) {
            return null;
        }
        // Id 100 and name "JsCard" must stay equal to the values returned by getTemplateId and
        // getTemplateName below.
        JsViewEntry entry = new JsViewEntry(100, "JsCard");
        entry.setCard(uiConversationCard);
        entry.setCanReUsed(false);
        return entry;
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.va_listitem_js_view, viewGroup, false);
        // When the blur feature is off, the container's background is replaced by the non-blur
        // card drawable; with blur on, the layout's own background is kept.
        if (!VoiceRouter.getService(EmuiService.class).getBlurFeatureEnabled()) {
            FrameLayout containerLl = view.findViewById(R.id.container_ll);
            containerLl.setBackground(context.getDrawable(R.drawable.skill_card_noblur_bg));
        }
        return new JsCardViewHolder(view, viewType);
    }

    @Override
    public int getTemplateId() {
        return 100;
    }

    @Override
    public String getTemplateName() {
        return "JsCard";
    }
}
