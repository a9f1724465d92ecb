/*
 * Shows a scene card view inside a container and rebuilds it only when the card's "cardData"
 * string changes. updateCardData pulls template data from the entry and hands it to bindCardData.
 * bindCardData compares the string with the one stored as the container's tag. On a change it
 * creates a new VaSceneCardView and aligns the container to the start or end according to the
 * entry's avatar type. It then replaces the container's children with the new view. Long presses
 * count only within the container's horizontal bounds while it holds content.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.hiscenario;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.hiscenario.va.view.VaSceneCardView;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.card.viewholder.CardViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.PopupWindowItem;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.widget.TouchLayout;
import com.huawei.vassistant.xiaoyiapp.R;

import java.util.Objects;
import java.util.Optional;

/**
 * 场景卡片的ViewHolder
 *
 */
public class HiscenarioViewHolder extends BaseViewHolder {
    public final TouchLayout container;

    public HiscenarioViewHolder(@NonNull View itemView, int position) {
        super(itemView, position);
        container = itemView.findViewById(R.id.hiscenairo_container);
    }

    @Override
    public boolean checkLongPressLocation(int location) {
        // Once a scene view is present, a long press counts only if it falls between the
        // container's left and right edges; an empty container defers to the base check.
        if (container.getChildCount() > 0) {
            return location <= container.getRight() && location >= container.getLeft();
        }
        return super.checkLongPressLocation(location);
    }

    @Override
    public View getCardView() {
        return container;
    }

    @Override
    public String getCardLabel() {
        return "Dola";
    }

    @Override
    public PopupWindowItem[] getPopupWindowItem() {
        // Delete is the only long-press menu option for this card.
        return new PopupWindowItem[]{PopupWindowItem.DELETE};
    }

    @Override
    public void updateCardData(ViewEntry entry) {
        Optional.ofNullable(entry)
            .map(ViewEntry::getCard)
            .map(UiConversationCard::getTemplateData)
            .ifPresent(templateData -> bindCardData(entry, templateData));
    }

    public final void bindCardData(ViewEntry entry, UiConversationCard.TemplateData templateData) {
        String cardData = templateData.getValue("cardData");
        // Empty or missing card data leaves the current content in place.
        if (TextUtils.isEmpty(cardData)) {
            return;
        }
        // The tag holds the last bound string, so rebinding identical data keeps the existing view
        // instead of creating a new one.
        if (Objects.equals(container.getTag(), cardData)) {
            return;
        }
        VaSceneCardView view = new VaSceneCardView(itemView.getContext(), cardData);
        container.setTag(cardData);
        VaLog.debug("HiscenarioViewHolder", "cardData {} isHistory {} cardId {}", cardData, entry.isHistory(), entry.getCardId());
        ViewGroup.LayoutParams params = container.getLayoutParams();
        // Alignment is applied only when the container sits in a LinearLayout; otherwise its
        // position is left as is.
        if (params instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) params;
            // 根据头像位置设置卡片对齐方式
            layoutParams.gravity = entry.getAvatarType() == CardViewHolder.AvatarType.LEFT_AVATAR
                ? Gravity.START : Gravity.END;
            container.setLayoutParams(layoutParams);
        }
        // Cleared first so the container only ever holds the newest scene view.
        container.removeAllViews();
        view.setLayoutParams(new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container.addView(view);
    }
}
