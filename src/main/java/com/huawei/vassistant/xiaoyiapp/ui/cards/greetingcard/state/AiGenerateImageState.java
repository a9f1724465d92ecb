package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state;

/**
 * AI生图卡片状态
 */
public interface AiGenerateImageState<T> {
    /**
     * 卡片处理
     *
     * @param viewEntry 当前状态数据
     */
    void handleWithCheck(T viewEntry);
    /**
     * Does the state's work without the terminated check that handleWithCheck adds.
     */
    void handle(T viewEntry);
}
