/*
 * Supplies the card template with id 105 and name "EditTextCard". It inflates the va_card_edittext
 * layout through the EMUI inflater and wraps the result in an EditTextCardViewHolder that carries
 * the given view type.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.edittext;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.util.VoiceUiUtil;

public class EditTextCardTemplateCreator implements CardTemplateCreatorInterface {
    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        // Passing false for attachToRoot means the parent only supplies layout params, and the
        // view comes back unattached.
        View view = VoiceUiUtil.getEmuiInflater(context)
                .inflate(R.layout.va_card_edittext, parent, false);
        return new EditTextCardViewHolder(view, viewType);
    }

    @Override
    public String getTemplateName() {
        return "EditTextCard";
    }

    @Override
    public int getTemplateId() {
        return 105;
    }
}
