package com.huawei.vassistant.xiaoyiapp.history;

/**
 * ChatCacheFileAdapter
 *
 */
public interface ChatCacheFileAdapter {
    /**
     * 删除会话卡片语音图片文件
     *
     * @param cardId cardId
     */
    void delete(String cardId);

    /**
     * 删除所有本地文件
     */
    void deleteAll();
}
