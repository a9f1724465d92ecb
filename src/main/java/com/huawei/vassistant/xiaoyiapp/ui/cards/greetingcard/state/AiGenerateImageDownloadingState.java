package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state;

/**
 * 卡片下载状态下可以click下载的接口
 */
public interface AiGenerateImageDownloadingState<T> {
    /**
     * 卡片下载
     *
     * @param viewEntry 当前下载的贺卡数据
     */
    void download(T viewEntry);
}
