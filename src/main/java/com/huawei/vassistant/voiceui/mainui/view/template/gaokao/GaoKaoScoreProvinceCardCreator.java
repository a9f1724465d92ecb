/*
 * Creates the in-province score and rank card (template 226). createTemplateViewEntry parses
 * jsParameters from the card's template data into a GaoKaoScoreProvinceEntry and sorts its
 * province-year-type map. createViewHolder inflates the gaokao card layout through the context
 * from SuperFontSizeUtil for GaoKaoScoreProvinceViewHolder. The college card subclass builds on
 * createTemplateViewEntry, and the major card repeats its steps. The avatar, card params and
 * expand state overrides only forward to the interface defaults.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.gaokao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.card.viewholder.CardViewHolder;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.mainui.view.template.gaokao.util.SortUtil;

/**
 * 省内高考分数及位次查询
 *
 */
public class GaoKaoScoreProvinceCardCreator implements CardTemplateCreatorInterface {
    @Override
    public int getTemplateId() {
        return 226;
    }

    @Override
    public String getTemplateName() {
        return "gaokaoScoreProvince";
    }

    @Override
    public ViewEntry createTemplateViewEntry(UiConversationCard uiConversationCard) {
        String jsParameters = uiConversationCard.getTemplateData().getDataMap().get("jsParameters");
        // Id and name are fixed literals here rather than getTemplateId and getTemplateName. A
        // subclass that calls this method therefore gets 226 and must reset them itself.
        GaoKaoScoreProvinceEntry provinceEntry = new GaoKaoScoreProvinceEntry(226, "gaokaoScoreProvince");
        // Only cardParams is taken from the parsed object; the fresh entry supplies id and name.
        // When parsing yields null, cardParams stays null.
        GaoKaoScoreProvinceEntry obj = GsonUtils.fromJsonSanitized(jsParameters, GaoKaoScoreProvinceEntry.class);
        if (obj != null) {
            // 对省份-年份-类型映射排序
            obj.cardParams.provinceYearTypeMap = SortUtil.sortProvinceMap(obj.cardParams.provinceYearTypeMap);
            provinceEntry.cardParams = obj.cardParams;
        }
        return provinceEntry;
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup viewGroup, int templateId) {
        VaLog.d("GaoKaoScoreProvinceCardCreator", " createViewHolder");
        LayoutInflater layoutInflater = LayoutInflater.from(SuperFontSizeUtil.adaptFontLevelOneConfigureChange(context));
        View view = layoutInflater.inflate(R.layout.gao_kao_card_layout, viewGroup, false);
        // templateId is passed through as the holder's cardType.
        return new GaoKaoScoreProvinceViewHolder(view, templateId);
    }

    @Override
    public CardViewHolder.AvatarType getAvatarType(UiConversationCard uiConversationCard) {
        return CardTemplateCreatorInterface.super.getAvatarType(uiConversationCard);
    }

    @Override
    public JsonObject getCardParams(UiConversationCard uiConversationCard) {
        return CardTemplateCreatorInterface.super.getCardParams(uiConversationCard);
    }

    @Override
    public CardViewHolder.ExpandState getExpandState(ViewEntry viewEntry) {
        return CardTemplateCreatorInterface.super.getExpandState(viewEntry);
    }
}
