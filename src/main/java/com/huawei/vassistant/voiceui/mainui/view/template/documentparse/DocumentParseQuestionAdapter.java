/*
 * Shows the suggested questions like the base recommendation adapter, but enables each question's
 * text view only while the ref QA mode is not 0. The mode is read at bind time, so rows already
 * bound keep their state until they are bound again.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.documentparse;

import androidx.annotation.NonNull;

import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.voiceui.mainui.view.template.queryrecommend.QueryRecommendAdapter;

/**
 * 文档摘要内容适配器
 */
public class DocumentParseQuestionAdapter extends QueryRecommendAdapter {
    @Override
    public void onBindViewHolder(@NonNull TextViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.getTextView()
                .setEnabled(
                        VoiceSession.getRefQaMode() != 0);
    }
}
