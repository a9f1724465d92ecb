/*
 * Creator for the sub-view container card, with template id 60 and name "SubViewContainerCard". It
 * chooses the super-font layout variant when super font size is active and inflates it with the
 * EMUI-styled inflater into a SubViewContainerCardViewHolder. Incoming cards are wrapped in a
 * SubViewContainerCardViewEntry, so the holder can later record its container on the entry.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.subviewcontainer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.util.VoiceUiUtil;

/**
 * 功能描述:
 * SubViewContainerCard 模板创建类
 *
 */
public class SubViewContainerCardTemplateCreator implements CardTemplateCreatorInterface {
    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        // The layout is chosen when the holder is created, so a change of font mode affects only
        // holders created afterwards.
        int layoutId = SuperFontSizeUtil.isSuperFontSize() ? R.layout.va_card_subviewcontainercard_super_font
                : R.layout.va_card_subviewcontainercard;
        View viewLayout = VoiceUiUtil.getEmuiInflater(context).inflate(layoutId, parent, false);
        return new SubViewContainerCardViewHolder(viewLayout, viewType);
    }

    @Override
    public ViewEntry createTemplateViewEntry(UiConversationCard card) {
        // A null card yields a null entry rather than an empty one.
        if (card == null) {
            return null;
        }
        SubViewContainerCardViewEntry viewEntry =
                new SubViewContainerCardViewEntry(60, "SubViewContainerCard");
        viewEntry.setCard(card);
        return viewEntry;
    }

    @Override
    public int getTemplateId() {
        return 60;
    }

    @Override
    public String getTemplateName() {
        return "SubViewContainerCard";
    }
}
