/*
 * Binds a conversation card entry to a music list view. The list panel and title layout are looked
 * up once in the constructor. Each bindEntry sets the title from the card's template attributes
 * and installs a new MusicCardListAdapter built from the card's data list, bitmap list, field map
 * and index flag.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.music;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.phonebase.util.VaLog;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.widget.TouchListView;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.util.VoiceUiUtil;

/**
 * music card view holder
 *
 */
public class MusicCardViewHolder extends BaseViewHolder {
    public TouchListView listPanel;
    public LinearLayout titleLayout;

    public MusicCardViewHolder(@NonNull View itemView, Context context) {
        super(itemView, context);
        initViews();
    }

    public final void initViews() {
        listPanel = itemView.findViewById(R.id.lst_panel);
        // List animation is switched off for this panel.
        listPanel.setIsEnableAnimation(false);
        titleLayout = mItemView.findViewById(R.id.title_layout);
    }

    @Override
    public void bindEntry(ViewEntry entry) {
        UiConversationCard card = entry.getCard();
        // A card missing its attributes or data is skipped, and the views keep whatever they
        // showed before.
        if (card == null || card.getTemplateAttrs() == null || card.getTemplateData() == null) {
            VaLog.debug("MusicCardViewHolder", "card properties are null");
            return;
        }
        UiConversationCard.TemplateAttrs attrs = card.getTemplateAttrs();
        UiConversationCard.TemplateData data = card.getTemplateData();
        // 标题
        setTitle(attrs.getCardTitle(), attrs.getCardTitleImg());
        VoiceUiUtil.bindTitleLayout(entry, attrs, titleLayout);

        boolean isShowIndex = attrs.getIsNeedShowIndex();
        // A fresh adapter is made on every bind, so the rows always reflect this entry's data and
        // its ViewEntry state.
        BaseAdapter baseAdapter = new MusicCardListAdapter(context, entry, data.getDataList(),
                data.getPicList(), attrs.getFields(), isShowIndex);
        listPanel.setAdapter(baseAdapter);
        // The data-set-changed notice makes the panel redraw its rows from the new adapter.
        baseAdapter.notifyDataSetChanged();
    }
}
