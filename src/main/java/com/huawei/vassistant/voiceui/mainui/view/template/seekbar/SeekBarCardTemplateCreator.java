/*
 * Registers the seek bar card template under id 108 and name "SeekBarCard", and builds its view
 * holder by inflating the seek bar card layout with the inflater from VoiceUiUtil and wrapping it
 * in a SeekBarCardViewHolder tagged with the requested template id.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.seekbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.util.VoiceUiUtil;

/**
 * SeekBarCard creator
 *
 */
public class SeekBarCardTemplateCreator implements CardTemplateCreatorInterface {
    private static final int ID = 108;
    @Override
    public int getTemplateId() {
        return ID;
    }

    @Override
    public String getTemplateName() {
        return "SeekBarCard";
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, int templateId) {
        LayoutInflater inflater = VoiceUiUtil.getEmuiInflater(context);
        // Passing false lets the parent supply layout params for the inflated root while leaving
        // attachment to the caller.
        View view = inflater.inflate(R.layout.va_card_seekbar, parent, false);
        return new SeekBarCardViewHolder(view, templateId);
    }
}
