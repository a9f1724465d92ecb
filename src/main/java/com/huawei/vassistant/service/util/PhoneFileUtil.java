/*
 * Writes Base64-encoded spreadsheet content to a new .xlsx file under
 * ChatConstants.DIALOG_FILES_DIR_PATH and returns its path, or an empty string for empty input or
 * a failed write. saveXlsxFromBase64 drives the flow: it ensures the directory with
 * createDirectory, names the file after the current millisecond time, decodes with SafeBase64,
 * writes through writeBytesToFile and passes the path to HwSfpPolicyUtil.
 */
package com.huawei.vassistant.service.util;

import android.text.TextUtils;
import android.util.Base64;

import com.huawei.secure.android.common.encrypt.hash.SHA;
import com.huawei.secure.android.common.util.SafeBase64;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.HwSfpPolicyUtil;
import com.huawei.vassistant.service.chathistory.ChatConstants;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 手机端文件处理
 *
 */
public class PhoneFileUtil {

    /**
     * 创建文件夹
     *
     * @param dir 文件夹路径
     * @return 文件夹（如果文件夹已存在，直接返回；创建失败返回null）
     */
    public static File createDirectory(String dir) {
        if (dir == null) {
            return null;
        }
        File file = new File(dir);
        // A path that already exists is returned as is, even if it is a regular file rather than a
        // directory. If mkdirs returns false, the result is null.
        if (!file.exists()) {
            boolean isResult = file.mkdirs();
            if (!isResult) {
                return null;
            }
        }
        return file;
    }

    public static String sha256Hash(String value) {
        // Null and empty input give an empty string without any hashing.
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        return SHA.sha256Encrypt(value);
    }

    /**
     * 将字节数组根据指定文件进行保存
     *
     * @param file file
     * @param bytes 字节数组
     * @return 是否保存成功
     */
    public static boolean writeBytesToFile(File file, byte[] bytes) {
        // Overwrites any existing file. try-with-resources closes both streams, and any
        // IOException, including one from opening the file, makes the method return false.
        try (FileOutputStream fileOutputStream = new FileOutputStream(file);
             BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream)) {
            bos.write(bytes);
            bos.flush();
            return true;
        } catch (IOException ioException) {
            VaLog.e("FileUtil", "saveBytesToFile failed for io exception");
            return false;
        }
    }

    /**
     * 解码并将excel保存到本地
     *
     * @param resContent base64编码后的字符串
     * @return 保存文件的路径
     */
    public static String saveXlsxFromBase64(String resContent) {
        // The hash serves as an emptiness test: sha256Hash returns an empty string for null or
        // empty content, so such input returns an empty path before any directory or file is
        // touched.
        if (TextUtils.isEmpty(sha256Hash(resContent))) {
            return "";
        }
        String njExcelDir = ChatConstants.DIALOG_FILES_DIR_PATH;
        // The returned File is not used. If the directory cannot be created, opening the file
        // below throws, writeBytesToFile returns false and the method returns an empty string.
        PhoneFileUtil.createDirectory(njExcelDir);
        String fileName = System.currentTimeMillis() + ".xlsx";
        File file = new File(njExcelDir, fileName);
        // The name is unique only per millisecond. If a file with that name already exists, its
        // path is returned and the new content is not written.
        if (file.isFile() && file.exists()) {
            VaLog.i("FileUtil", "file already exist");
            return file.getPath();
        }
        boolean isSaved = writeBytesToFile(file, SafeBase64.decode(resContent, Base64.NO_WRAP));
        HwSfpPolicyUtil.setSecurityLevelS2(file.getPath());
        return isSaved ? file.getPath() : "";
    }

}
