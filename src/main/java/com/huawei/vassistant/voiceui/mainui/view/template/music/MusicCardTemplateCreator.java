/*
 * Registers the single-song music card: it inflates the card layout and wraps it in a
 * MusicSingleCardViewHolder, under template id 109 and the name "MusicCard".
 */
package com.huawei.vassistant.voiceui.mainui.view.template.music;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.util.VoiceUiUtil;

/**
 * 单曲音乐卡片 creator
 **/
public class MusicCardTemplateCreator implements CardTemplateCreatorInterface {
    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        LayoutInflater inflater = VoiceUiUtil.getEmuiInflater(context);
        // Inflating with attachToRoot false lets the parent's layout params apply while leaving
        // the attaching to the caller.
        View itemView = inflater.inflate(R.layout.va_card_single_music, parent, false);
        return new MusicSingleCardViewHolder(itemView, viewType);
    }

    @Override
    public int getTemplateId() {
        return 109;
    }

    @Override
    public String getTemplateName() {
        return "MusicCard";
    }
}
