package com.huawei.vassistant.platform.ui.common.chatrecord.base;

/**
 * 聊天记录条数查询回调
 */
public interface GetRecordNumListener {
    /**
     * 查询结果
     *
     * @param isEmpty 没有聊天记录时为true
     */
    void onResult(boolean isEmpty);
}
