/*
 * Registers the ipWelcome card template with a fixed id and name, turns a UiConversationCard into
 * an IpWelcomeViewEntry holding the card and its parsed parameters, and inflates the item layout
 * for the view holder. createTemplateViewEntry and createViewHolder are independent; the holder
 * needs only the template id.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.ipwelcome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;

/**
 * ip欢迎语卡片
 *
 */
public class IpWelcomeCardCreator implements CardTemplateCreatorInterface {
    private static final String TAG = "IpWelcomeCardCreator";

    @Override
    public int getTemplateId() {
        // Fixed id that, together with the name below, identifies this template.
        return 126;
    }

    @Override
    public String getTemplateName() {
        return "ipWelcome";
    }

    @Override
    public ViewEntry createTemplateViewEntry(UiConversationCard uiCard) {
        IpWelcomeViewEntry entry = new IpWelcomeViewEntry(getTemplateId(), getTemplateName());
        entry.setCard(uiCard);

        JsonElement jsonObject = getCardParams(uiCard);
        if (jsonObject == null) {
            VaLog.i(TAG, "createTemplateViewEntry jsonObject null");
            return entry;
        }
        // Parsed from the JSON text of the card params; the entry is returned either way, so
        // readers of getIpWelcomeBean must allow for null.
        entry.setIpWelcomeBean(GsonUtils.fromJsonSanitized(jsonObject.toString(), IpWelcomeBean.class));
        return entry;
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup viewGroup, int templateId) {
        // attachToRoot is false: the parent only supplies layout params, and the returned holder's
        // view is added elsewhere.
        View rootView =
                LayoutInflater.from(context).inflate(R.layout.ip_welcome_card_item, viewGroup, false);
        return new IpWelcomeCardViewHolder(rootView, templateId);
    }
}
