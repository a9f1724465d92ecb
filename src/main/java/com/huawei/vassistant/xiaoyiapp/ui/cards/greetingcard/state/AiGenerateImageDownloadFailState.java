package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state;

/**
 * AI生图下载失败状态下可以重试的接口
 */
public interface AiGenerateImageDownloadFailState<T> {
    /**
     * 重新下载
     *
     * @param viewEntry 当前下载的贺卡数据
     */
    void retryDownload(T viewEntry);
}
