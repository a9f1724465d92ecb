/*
 * Registers the clarify card template under the name "clarifyCard" and id 222. It parses the card
 * parameters into a ClarifyViewEntry with Gson. Holders are built around a new RecyclerView with
 * no inflated layout.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.clarify;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;

/**
 * 猜你想问卡片创造者
 *
 */
public class ClarifyCardCreator implements CardTemplateCreatorInterface {
    @Override
    public String getTemplateName() {
        return "clarifyCard";
    }

    @Override
    public int getTemplateId() {
        return 222;
    }

    /**
     * 新建猜你想问viewEntry
     *
     * @param uiConversationCard uiConversationCard
     * @return viewEntry
     */
    @Override
    public ViewEntry createTemplateViewEntry(UiConversationCard uiConversationCard) {
        // If parsing yields null, a blank entry is returned disabled, so the card stays hidden
        // instead of failing.
        ClarifyViewEntry clarifyViewEntry =
            GsonUtils.fromJsonElement(getCardParams(uiConversationCard), ClarifyViewEntry.class);
        if (clarifyViewEntry == null) {
            ViewEntry defaultViewEntry = new ClarifyViewEntry();
            defaultViewEntry.setEnabled(false);
            return defaultViewEntry;
        }
        // getDomain reads only the first chip, so the card is disabled when ref QA mode is 0 and
        // that chip's domain is documentSummary.
        if (VoiceSession.getRefQaMode() == 0 && TextUtils.equals(clarifyViewEntry.getDomain(), "documentSummary")) {
            clarifyViewEntry.setEnabled(false);
        }
        return clarifyViewEntry;
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, int layoutStyle) {
        return new ClarifyCardViewHolder(new RecyclerView(context), layoutStyle);
    }

    @Override
    public String getLastWord(@NonNull ViewEntry cardEntry) {
        // Always returns an empty string.
        return "";
    }
}
