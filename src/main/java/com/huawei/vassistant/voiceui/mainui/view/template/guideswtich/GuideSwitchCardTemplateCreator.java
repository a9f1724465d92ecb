/*
 * Registers the guide-switch card as template 127 and creates its view holder by inflating
 * va_card_guide_switch through the EMUI-themed inflater from VoiceUiUtil.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.guideswtich;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.util.VoiceUiUtil;

public class GuideSwitchCardTemplateCreator implements CardTemplateCreatorInterface {
    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        LayoutInflater inflater = VoiceUiUtil.getEmuiInflater(context);
        // The parent is passed only for layout parameters; attachToRoot is false, so the view is
        // not added to it here.
        View view = inflater.inflate(R.layout.va_card_guide_switch, parent, false);
        return new GuideSwitchCardViewHolder(view, viewType);
    }

    @Override
    public int getTemplateId() {
        return 127;
    }

    @Override
    public String getTemplateName() {
        // GuideSwitchCardViewHolder also sends this exact name in every CardOperationResponse it
        // submits.
        return "GuidSwitchCard";
    }
}
