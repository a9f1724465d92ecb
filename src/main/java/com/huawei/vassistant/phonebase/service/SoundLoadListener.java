package com.huawei.vassistant.phonebase.service;

/**
 * 音效加载监听: 控制器的全部音效加载完成时回调
 */
public interface SoundLoadListener {
    void onNotifyLoadCompleted();
}
