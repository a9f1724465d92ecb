/*
 * Base for IDS resource handlers. Subclasses supply the log tag, resource info and folder update.
 * Shared helpers delete the local pack info for the resource id, hash a file with SHA-256 and copy
 * file pairs. The resource domain is HiVoice unless overridden.
 */
package com.huawei.vassistant.phonebase.ids;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.huawei.ids.pdk.operator.ResourceOperator;
import com.huawei.secure.android.common.encrypt.hash.FileSHA256;
import com.huawei.vassistant.base.util.VaLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.List;

public abstract class IdsBaseResourceHandler {
    /**
     * 获取当前日志tag
     *
     */
    public abstract String getTag();

    /**
     * 获取当前资源的基础信息
     *
     */
    @NonNull
    public abstract ResourceInfo getResourceInfo();

    /**
     * 刷新文件夹
     *
     * @param dirPath 文件夹名称
     */
    public abstract Pair<Boolean, String> updateFolder(String dirPath, ResourceOperator resOperator);

    public void deleteLocalResPackInfo(ResourceOperator resOperator) {
        // Logs the operator's raw result code with the resource id.
        int deleteRes = resOperator.deleteLocalResPackInfo(getResourceInfo().getResId());
        VaLog.info(getTag(), "deleteLocalResPackInfo res:{}, Result:{}", getResourceInfo().getResId(), deleteRes);
    }

    public String getResDomain() {
        return "HiVoice";
    }

    public String getFileSha256(String path) {
        return FileSHA256.fileSHA256Encrypt(new File(path));
    }

    /**
     * Copies each source to its paired destination in order, deleting an existing destination
     * first. An empty list returns false. The first IOException stops the loop and returns false:
     * with three pairs where the second fails, the first stays copied and the third is never
     * tried.
     */
    public boolean copyFiles(List<Pair<File, File>> resFiles) {
        if (resFiles.isEmpty()) {
            return false;
        }
        for (int i = 0; i < resFiles.size(); i++) {
            final File sourceFile = resFiles.get(i).first;
            final File desFile = resFiles.get(i).second;
            if (desFile.exists()) {
                boolean deleteResult = desFile.delete();
                VaLog.info(getTag(), "delete desFile: {}", deleteResult);
            }

            try (FileChannel input = new FileInputStream(sourceFile).getChannel();
                 FileChannel output = new FileOutputStream(desFile).getChannel()) {
                output.transferFrom(input, 0, input.size());
            } catch (IOException e) {
                VaLog.error(getTag(), "copy file failed " + e.getClass());
                return false;
            }
        }
        return true;
    }
}
