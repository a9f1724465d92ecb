package com.huawei.vassistant.platform.ui.common.chatrecord.base;

import com.huawei.vassistant.platform.ui.common.chatrecord.entity.ChatRecord;

import java.util.List;

/**
 * 聊天记录分页查询回调
 */
public interface RecordRequestListener {
    /**
     * 查到记录
     *
     * @param records 本页记录
     */
    void onSuccess(List<ChatRecord> records);

    /**
     * 本页没有记录
     */
    void onFail();

    /**
     * 查询出错
     *
     * @param errMsg 错误信息
     */
    void onException(String errMsg);
}
