package com.huawei.vassistant.xiaoyiapp.ui.smartavater;

import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardInfoBean;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.AiGenerateImageViewHolder;

/**
 * 智能数字形象
 */
public interface SmartAvatarView extends AiGenerateImageViewHolder {
    /**
     * 显示缩略图
     */
    void showThumbnailView(GreetingCardInfoBean imageBean);
}
