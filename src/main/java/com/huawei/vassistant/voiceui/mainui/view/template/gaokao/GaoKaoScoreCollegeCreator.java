/*
 * Builds the college-score card (template 227) by reusing the province-card parsing of
 * jsParameters. It then copies the first tab's list, province, type, year, sorted province map and
 * tab name onto the card-level params, so the holder can read them from cardParams directly. The
 * view is the shared gao_kao_card_layout, rendered by GaoKaoScoreCollegeViewHolder.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.gaokao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.mainui.view.template.gaokao.util.SortUtil;

/**
 * 高考-院校分数
 *
 */
public class GaoKaoScoreCollegeCreator extends GaoKaoScoreProvinceCardCreator {
    @Override
    public int getTemplateId() {
        return 227;
    }

    @Override
    public String getTemplateName() {
        return "gaokaoScoreCollege";
    }

    @Override
    public ViewEntry createTemplateViewEntry(UiConversationCard uiConversationCard) {
        // The parent always stamps 226 and gaokaoScoreProvince, so id and name are overwritten
        // here. Without this the card would report itself as the province card, for example in
        // getShareData.
        GaoKaoScoreProvinceEntry provinceEntry = (GaoKaoScoreProvinceEntry) super.createTemplateViewEntry(uiConversationCard);
        provinceEntry.setTemplateId(getTemplateId());
        provinceEntry.setTemplateName(getTemplateName());

        // 使用第一个标签页的数据填充卡片参数
        provinceEntry.cardParams.list = provinceEntry.cardParams.tabData.get(0).list;
        provinceEntry.cardParams.province = provinceEntry.cardParams.tabData.get(0).province;
        provinceEntry.cardParams.type = provinceEntry.cardParams.tabData.get(0).type;
        provinceEntry.cardParams.year = provinceEntry.cardParams.tabData.get(0).year;
        // The sorted map is stored back on the tab, and that same reference is then shared with
        // cardParams, so both see one ordering.
        provinceEntry.cardParams.tabData.get(0).provinceYearTypeMap = SortUtil
                .sortProvinceMap(provinceEntry.cardParams.tabData.get(0).provinceYearTypeMap);
        provinceEntry.cardParams.provinceYearTypeMap = provinceEntry.cardParams.tabData.get(0).provinceYearTypeMap;
        provinceEntry.cardParams.cardName = provinceEntry.cardParams.tabData.get(0).tabName;
        return provinceEntry;
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup viewGroup, int i) {
        VaLog.d("GaoKaoScoreCollegeCreator", " createViewHolder");
        LayoutInflater layoutInflater = LayoutInflater.from(SuperFontSizeUtil
                .adaptFontLevelOneConfigureChange(context));
        View view = layoutInflater.inflate(R.layout.gao_kao_card_layout, viewGroup, false);
        // i is the template id handed in by the caller and becomes the holder's cardType.
        return new GaoKaoScoreCollegeViewHolder(view, i);
    }
}
