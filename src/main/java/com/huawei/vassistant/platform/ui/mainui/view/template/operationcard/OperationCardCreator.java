/*
 * Describes the operation-card template with id 63. It inflates home_operation_card and wraps it
 * in an OperationCardViewHolder built from that view and the card id.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.operationcard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;

/**
 * 运营卡片UI创建类
 *
 */
public class OperationCardCreator implements CardTemplateCreatorInterface {
    @Override
    public int getTemplateId() {
        return 63;
    }

    @Override
    public String getTemplateName() {
        return "OperationCardCreator";
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, int cardId) {
        // Inflated against parent without attaching it, so layout params come from the parent
        // while adding the view is left to the caller.
        View view = LayoutInflater.from(context).inflate(R.layout.home_operation_card, parent, false);
        return new OperationCardViewHolder(view, cardId);
    }

}
