package com.huawei.vassistant.service.api.history;

public interface ChatCacheFileAdapter {
    /**
     * 删除文件
     * @param filePath filePath
     */
    void delete(String filePath);

    /**
     * Takes no path, unlike delete, and acts on every file the implementation manages.
     */
    void deleteAll();
}
