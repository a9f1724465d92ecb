/*
 * Registers the account login reminder card under its template name and a fixed numeric id.
 * createViewHolder inflates account_login_card_layout without attaching it to the parent, then
 * wraps the view in an AccountLoginViewHolder that also receives the view type.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.voiceui.R;

/**
 * 账号登录提醒卡片生成器
 */
public class AccountLoginTemplateCreator implements CardTemplateCreatorInterface {
    @Override
    public String getTemplateName() {
        return "AccountLoginCard";
    }

    @Override
    public int getTemplateId() {
        return 135;
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        // 加载对应模板布局
        View resultView = LayoutInflater.from(context).
                inflate(R.layout.account_login_card_layout, parent, false);
        // 生成ViewHolder
        return new AccountLoginViewHolder(resultView, viewType);
    }
}
