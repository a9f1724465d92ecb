/*
 * Plugs the encyclopedia card into the card framework under template id 124 and name
 * encyclopedia-illustratedInfo. It builds the view entry by passing the card's parameters to
 * BaiduParser.parseEntry. It inflates baidu_layout through data binding into a BaiduViewHolder,
 * and always reports the collapsed expand state.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.baidu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.platform.ui.card.viewholder.CardViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.databinding.BaiduLayoutBinding;

/**
 * Baidu template Creator
 *
 */
public class BaiduTemplateCreator implements CardTemplateCreatorInterface {
    @Override
    public ViewEntry createTemplateViewEntry(UiConversationCard uiCard) {
        return BaiduParser.parseEntry(getCardParams(uiCard));
    }

    @Override
    public int getTemplateId() {
        return 124;
    }

    @Override
    public String getTemplateName() {
        return "encyclopedia-illustratedInfo";
    }

    @Override
    public BaseViewHolder createViewHolder(Context mContext, ViewGroup parent, int templateId) {
        BaiduLayoutBinding binding = DataBindingUtil.inflate(LayoutInflater.from(mContext),
            R.layout.baidu_layout, parent, false);
        return new BaiduViewHolder(binding, templateId);
    }

    @Override
    public CardViewHolder.ExpandState getExpandState(ViewEntry entry) {
        return CardViewHolder.ExpandState.COLLAPSED;
    }
}
