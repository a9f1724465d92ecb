/*
 * Registers the epidemic information card as template 123 named epidemic-epidemicInfo, producing
 * both its data entry and its view holder. createTemplateViewEntry reads the card's parameters
 * and, when they are present, hands them to parseEpidemicEntry. That method deserializes the first
 * element of the items array into an EpidemicBean and wraps it in an EpidemicViewEntry.
 * createViewHolder inflates the card layout into an EpidemicCardViewHolder, which later reads the
 * bean from that entry.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.epidemic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.JsonUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.template.epidemic.beans.EpidemicBean;

/**
 * 疫情信息卡片模板
 */
public class EpidemicCardTemplateCreator implements CardTemplateCreatorInterface {
    @Override
    public ViewEntry createTemplateViewEntry(UiConversationCard card) {
        // This plain entry is the fallback, returned when the card has no parameters or the first
        // item cannot be turned into a bean.
        ViewEntry entry = new ViewEntry(getTemplateId(), getTemplateName());
        entry.setCard(card);

        JsonObject cardParam = getCardParams(card);
        if (cardParam == null) {
            return entry;
        }
        // parseEpidemicEntry may return a different object, so the card is set again on whatever
        // comes back.
        entry = parseEpidemicEntry(cardParam, entry);
        entry.setCard(card);
        return entry;
    }

    @Override
    public BaseViewHolder createViewHolder(Context mContext, ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.va_card_epidemic, parent, false);
        return new EpidemicCardViewHolder(view, viewType);
    }

    @Override
    public int getTemplateId() {
        // The same 123 is written out in parseEpidemicEntry and in the view holder's report call,
        // so changing it here alone leaves them apart.
        return 123;
    }

    @Override
    public String getTemplateName() {
        return "epidemic-epidemicInfo";
    }

    public final ViewEntry parseEpidemicEntry(JsonObject body, ViewEntry entry) {
        EpidemicViewEntry epidemicViewEntry = new EpidemicViewEntry(123, "epidemic-epidemicInfo");

        // 取 items 数组中的第一项解析为疫情信息
        EpidemicBean epidemicBean = GsonUtils.fromJson(
                JsonUtil.getJsonObjectAt(JsonUtil.getJsonArray(body, "items"), 0).toString(), EpidemicBean.class);
        VaLog.log("EpidemicCardTemplateCre", "bean:{}", epidemicBean);
        // Returning the caller's plain ViewEntry means the view holder's instanceof check rejects
        // it later and nothing is drawn.
        if (epidemicBean == null) {
            return entry;
        }
        epidemicViewEntry.setEpidemicBean(epidemicBean);
        return epidemicViewEntry;
    }
}
