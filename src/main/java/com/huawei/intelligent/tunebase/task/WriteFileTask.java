/*
 * Asynchronous cache write for text given directly to the constructor. run drops the content if it
 * is longer than the configured limit. Otherwise CacheFileManager deletes overflow files and then
 * writes the content to fileName in cacheDir. The length check reads content directly, so a null
 * content throws instead of being skipped.
 */
package com.huawei.intelligent.tunebase.task;

import com.huawei.intelligent.tunebase.constants.Constants;
import com.huawei.intelligent.tunebase.manager.CacheFileManager;
import com.huawei.intelligent.tunebase.util.LogUtil;

/**
 * 处理异步写入任务
 *
 */
public class WriteFileTask implements Runnable {

    public String fileName;
    public String cacheDir;
    public String content;
    public boolean flag;
    public Constants constants;

    /**
     * 初始化WriteFileTask
     *
     * @param contentData 内容
     * @param dir 文件目录
     * @param fileName 文件名
     * @param constants 常量类
     */
    public WriteFileTask(String contentData,
                         String dir, String fileName, Constants constants) {
        this.content = contentData;
        this.cacheDir = dir;
        this.fileName = fileName;
        this.flag = flag;
        this.constants = constants;
    }

    @Override
    public void run() {
        int contentLengthLimit = constants.getContentLengthLimit();
        // Text over the limit is dropped with a warning and is neither truncated nor cached.
        if (content.length() > contentLengthLimit) {
            LogUtil.logWarn("WriteFileTask", "content length more than limit");
            return;
        }
        // Cleanup runs before the write, so the file about to be written is not counted by this
        // pass.
        CacheFileManager.getInstance().deleteOverflowFiles(cacheDir, constants);
        //Write new file data.
        CacheFileManager.getInstance().writeDataToFile(cacheDir, fileName, constants, content);
    }
}
