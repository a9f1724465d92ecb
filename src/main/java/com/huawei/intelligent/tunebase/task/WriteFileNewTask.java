/*
 * Asynchronous cache write whose inputs are public fields that the caller must set before run,
 * since no constructor assigns them. run takes the text from params' "content" entry and ignores
 * the content field. It drops the write if the text is missing or over the length limit. Otherwise
 * it trims overflow files and appends the text to fileName in cacheDir.
 */
package com.huawei.intelligent.tunebase.task;

import com.huawei.intelligent.tunebase.constants.Constants;
import com.huawei.intelligent.tunebase.manager.CacheFileManager;
import com.huawei.intelligent.tunebase.util.LogUtil;

import java.util.Map;

/**
 * 处理异步写入任务(新)
 *
 */
public class WriteFileNewTask implements Runnable {
    public String cacheDir;
    public String fileName;
    public String content;
    public Map<String, Object> params;
    public Constants constants;

    @Override
    public void run() {
        if (params.get("content") == null) {
            LogUtil.logWarn("WriteFileNewTask", "content is null");
            return;
        }
        String content = params.get("content").toString();
        int contentLengthLimit = constants.getContentLengthLimit();
        if (content.length() > contentLengthLimit) {
            LogUtil.logWarn("WriteFileNewTask", "the length of content is more than limit");
            return;
        }
        // Overflow files are removed before the append, so the new entry is written after the
        // cleanup.
        CacheFileManager.getInstance().deleteOverflowFiles(cacheDir, constants);
        CacheFileManager.getInstance().writeDataToFile(cacheDir, fileName, constants, content);
    }
}
