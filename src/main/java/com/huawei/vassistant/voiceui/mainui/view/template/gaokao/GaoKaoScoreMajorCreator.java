/*
 * Builds the major-admission card (template 228) by parsing jsParameters into a
 * GaoKaoScoreProvinceEntry and sorting its province map. It renders the result with
 * GaoKaoScoreMajorViewHolder on the shared gaokao card layout. Unlike the college card, it reads
 * the card-level list directly and copies nothing from tabs.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.gaokao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.mainui.view.template.gaokao.util.SortUtil;

/**
 * 高考-专业录取
 *
 */
public class GaoKaoScoreMajorCreator extends GaoKaoScoreProvinceCardCreator {

    @Override
    public int getTemplateId() {
        return 228;
    }

    @Override
    public String getTemplateName() {
        return "gaokaoScoreMajor";
    }

    @Override
    public ViewEntry createTemplateViewEntry(UiConversationCard uiConversationCard) {
        String jsParameters = uiConversationCard.getTemplateData().getDataMap().get("jsParameters");
        // Uses getTemplateId and getTemplateName rather than the parent's fixed 226, so the entry
        // is tagged 228 and gaokaoScoreMajor.
        GaoKaoScoreProvinceEntry provinceEntry = new GaoKaoScoreProvinceEntry(getTemplateId(), getTemplateName());
        GaoKaoScoreProvinceEntry obj = GsonUtils.fromJsonSanitized(jsParameters, GaoKaoScoreProvinceEntry.class);
        // On a parse failure the returned entry keeps cardParams null.
        if (obj != null) {
            // 对省份-年份-类型映射排序
            obj.cardParams.provinceYearTypeMap = SortUtil.sortProvinceMap(obj.cardParams.provinceYearTypeMap);
            provinceEntry.cardParams = obj.cardParams;
        }
        return provinceEntry;
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup viewGroup, int templateId) {
        VaLog.d("GaoKaoScoreMajorCreator", " createViewHolder");
        LayoutInflater layoutInflater = LayoutInflater.from(SuperFontSizeUtil.adaptFontLevelOneConfigureChange(context));
        View view = layoutInflater.inflate(R.layout.gao_kao_card_layout, viewGroup, false);
        // templateId is passed through as the holder's cardType.
        return new GaoKaoScoreMajorViewHolder(view, templateId);
    }
}
