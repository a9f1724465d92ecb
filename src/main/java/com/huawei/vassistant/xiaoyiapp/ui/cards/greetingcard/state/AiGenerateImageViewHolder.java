package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state;

/**
 * AI生图卡的视图持有者，要保持无状态，做到轻量级
 */
public interface AiGenerateImageViewHolder extends AiGenerateImageViewClient {
    /**
     * 显示AI生图缩略图UI
     */
    void showThumbnailContainerView();

    /**
     * 更新Ui内容
     *
     * @param key onClick key
     * @param value onClick value
     */
    void updateViewEntry(String key, String value);
}
