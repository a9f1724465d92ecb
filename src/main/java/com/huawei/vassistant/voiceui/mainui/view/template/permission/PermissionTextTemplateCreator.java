/*
 * Registers the permission text card template under the name "PermissionTextCard" and the id 125.
 * createViewHolder inflates va_card_permissiontext, unattached, with a plain LayoutInflater from
 * the given context and wraps it in a PermissionTextCardViewHolder.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.permission;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.voiceui.R;

/**
 * 权限卡片模板实现
 *
 */
public class PermissionTextTemplateCreator implements CardTemplateCreatorInterface {

    @Override
    public String getTemplateName() {
        return "PermissionTextCard";
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, int cardId) {
        // Unlike the navigation creator, this uses LayoutInflater.from(context) rather than
        // VoiceUiUtil's inflater.
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.va_card_permissiontext, parent, false);
        return new PermissionTextCardViewHolder(view, cardId);
    }

    @Override
    public int getTemplateId() {
        // 权限卡片模板编号
        return 125;

    }
}
