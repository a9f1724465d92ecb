/*
 * Collects file helpers: copying and reading files in fixed-size chunks, creating and locating the
 * XiaoYi download folder, measuring and formatting sizes, checking names, and building
 * FileProvider URIs. Two methods start activities. openDocPreview opens DocPreviewActivity in one-
 * or two-document mode, depending on whether TranslateCompareManager returns a translated path.
 * openFile hands a file to an external viewer. The methods share no state beyond the two
 * constants.
 */
package com.huawei.vassistant.xiaoyiapp.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.service.chathistory.HistoryFileEntry;
import com.huawei.vassistant.service.util.PhoneFileUtil;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.preview.DocPreviewActivity;
import com.huawei.vassistant.voiceui.preview.TranslateCompareManager;
import com.huawei.vassistant.voiceui.preview.bean.DocPreviewData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * file util
 *
 */
public class FileUtil {
    /**
     * Chunk size in bytes for the streaming loops in copyFile and readFileBytes.
     */
    private static final int BUFFER_SIZE = 1024;
    /**
     * Read cap for readFileBytes: 50 × 1024 × 1024 = 52,428,800 bytes.
     */
    private static final int MAX_FILE_SIZE = 50 * 1024 * 1024;

    /**
     * copy file
     *
     */
    public static boolean copyFile(String srcPath, String destPath) {
        // FileOutputStream truncates an existing destination. Any IOException, including a missing
        // source, returns false and may leave the destination partly written.
        try (InputStream in = new FileInputStream(srcPath);
             OutputStream out = new FileOutputStream(destPath)) {
            byte[] buffer = new byte[BUFFER_SIZE];
            int readCount;
            while ((readCount = in.read(buffer)) != -1) {
                out.write(buffer, 0, readCount);
            }
            return true;
        } catch (IOException oe) {
            VaLog.e("FileUtil", "IOException");
            return false;
        }
    }

    /**
     * create directory
     *
     */
    public static Optional<File> createDirectory(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            return Optional.empty();
        }
        try {
            File crtDir = new File(dirPath);
            // Returns the directory if it already exists as one or if mkdirs succeeds. A path held
            // by a regular file makes mkdirs fail and yields empty, as does a SecurityException.
            return (!crtDir.exists() || !crtDir.isDirectory()) && !crtDir.mkdirs() ? Optional.empty() : Optional.of(crtDir);
        } catch (SecurityException ex) {
            return Optional.empty();
        }
    }

    /**
     * 获取下载目录
     *
     * @return 下载目录
     */
    public static String getDownloadDir() {
        String savePath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DOWNLOADS
                + File.separator + "XiaoYi";
        // Returns the path of the XiaoYi folder under external storage Downloads only when
        // PhoneFileUtil.createDirectory returns non-null; otherwise returns null.
        if (PhoneFileUtil.createDirectory(savePath) != null) {
            return savePath;
        }
        return null;
    }

    /**
     * 获取下载目录名
     *
     * @return 下载目录名
     */
    public static String getDownloadDirName() {
        // Relative form of the same folder, without the external storage root.
        return Environment.DIRECTORY_DOWNLOADS + File.separator + "XiaoYi";
    }

    /**
     * 从文件路径获取文件内容
     *
     * @param filePath 文件路径
     * @return 文件byte[]
     */
    public static byte[] readFileBytes(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            VaLog.i("FileUtil", "invalid filePath");
            return new byte[0];
        }
        try (InputStream ins = new FileInputStream(filePath);
             ByteArrayOutputStream output = new ByteArrayOutputStream()) {
            byte[] bufferArr = new byte[BUFFER_SIZE];
            int readCount;
            int fileSize = 0;
            while ((readCount = ins.read(bufferArr)) != -1) {
                fileSize += readCount;
                // The chunk that brings the running total to MAX_FILE_SIZE or beyond is not
                // written, and the loop stops there. With full 1024-byte reads, a 60 MB file
                // therefore yields 52,427,776 bytes.
                if (fileSize < MAX_FILE_SIZE) {
                    output.write(bufferArr, 0, readCount);
                } else {
                    VaLog.e("FileUtil", "file size exceed the limit");
                    break;
                }
            }
            return output.toByteArray();
        } catch (IOException oe) {
            VaLog.e("FileUtil", "getFileBytesArray IOException");
            // Returns an empty array, not null, on an empty path or a read failure, so callers
            // cannot tell these cases from an empty file.
            return new byte[0];
        }
    }

    /**
     * 从文件路径获文件大小
     *
     * @param filePath 文件路径
     * @return 文件大小
     */
    public static long getFileSize(String filePath) {
        long size = 0;
        File file = new File(filePath);
        // Missing paths, directories and read errors all give 0; otherwise the size comes from the
        // file channel.
        if (file.isFile() && file.exists()) {
            try (FileInputStream fis = new FileInputStream(file);
                 FileChannel channel = fis.getChannel()) {
                size = channel != null ? channel.size() : 0;
            } catch (IOException e) {
                VaLog.e("FileUtil", "getFileSize error");
                size = 0;
            }
        }
        return size;
    }

    /**
     * format file size
     *
     * @param fileSize file size
     * @return formated file size
     */
    public static String formatFileSize(long fileSize) {
        // Integer division truncates: 1023 gives "1023B", 1536 gives "1KB", and 5,500,000 gives
        // "5MB".
        int size = (int) fileSize;
        int kb = 1024;
        int mb = 1024 * 1024;
        if (fileSize < kb) {
            return size + "B";
        } else if (fileSize < mb) {
            return (size / kb) + "KB";
        } else {
            return (int) (fileSize / mb) + "MB";
        }
    }

    /**
     * 根据文件地址，获取文件uri
     *
     * @param context context
     * @param filePath file path
     * @param authority provider authority
     * @return file uri
     */
    public static Uri getFileUri(Context context, String filePath, String authority) {
        if (context == null) {
            return null;
        }

        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        if (TextUtils.isEmpty(authority)) {
            return null;
        }

        // FileProvider throws IllegalArgumentException when the file lies outside the paths
        // configured for the authority. That case, a null context and an empty path or authority
        // all return null.
        try {
            return FileProvider.getUriForFile(context, authority, new File(filePath));
        } catch (IllegalArgumentException ex) {
            VaLog.e("FileUtil", "getFileUrl IllegalArgumentException");
            return null;
        }
    }

    public static String getFirstFilePath(List<HistoryFileEntry> fileInfos) {
        // Only the first entry is checked. An empty list or a blank first path gives an empty
        // string, and the list itself must not be null.
        if (fileInfos.size() > 0 && !TextUtils.isEmpty(fileInfos.get(0).getFile())) {
            return fileInfos.get(0).getFile();
        }
        return "";
    }

    /**
     * open doc preview page
     *
     * @param sourcePath source file path
     * @param filePath file path
     * @param fileName file name
     */
    public static void openDocPreview(String sourcePath, String filePath, String fileName) {
        DocPreviewData docPreviewData = new DocPreviewData();
        // The file name is what gets passed as the file type.
        docPreviewData.setFileType(fileName);
        // A non-empty translated path for sourcePath selects two-document mode.
        String transFilePath = TranslateCompareManager.getInstance().getFilePath(sourcePath, false);
        if (TextUtils.isEmpty(transFilePath)) {
            // View state 0 shows only filePath.
            docPreviewData.setViewState(0);
            docPreviewData.setSourceFilePath(filePath);
            docPreviewData.setSourceTitle(AppConfig.getAppContext().getString(R.string.tab_preview_tr));
        } else {
            // View state 1 with tab 1 selected: the translated path is the first document and
            // filePath is the second.
            docPreviewData.setViewState(1);
            docPreviewData.setSelectedTab(1);
            docPreviewData.setSourceFilePath(transFilePath);
            docPreviewData.setSourceTitle(AppConfig.getAppContext().getString(R.string.tab_preview_or));
            docPreviewData.setSecondFilePath(filePath);
            docPreviewData.setSecondTitle(AppConfig.getAppContext().getString(R.string.tab_preview_tr));
        }
        Intent intent = new Intent();
        // DocPreviewData travels as an intent extra under the key "DocPreviewData". The activity
        // is started from the application context through AmsUtil.
        intent.putExtra("DocPreviewData", docPreviewData);
        intent.setClass(AppConfig.getAppContext(), DocPreviewActivity.class);
        AmsUtil.startActivitySafely(AppConfig.getAppContext(), intent);
    }

    /**
     * file is exist
     */
    public static boolean fileExists(String filePath) {
        // A null path gives false; otherwise File.exists decides, so directories count as existing
        // too.
        if (filePath == null) {
            return false;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }
        return true;
    }

    /**
     * file name is valid
     * 检测文件名是否有效，不包括文件路径，不支持含特殊字符/ \ : ? " < > | 及制表符的文件名，允许空格
     */
    public static boolean isValidFileName(String fileName) {
        if (fileName == null) {
            return false;
        }
        // The pattern matches any name containing /, \, :, ?, ", <, >, | or a tab, and a name is
        // valid when it does not match. An empty string and names with spaces are therefore valid.
        Pattern pattern = Pattern.compile(".*[/\\\\:?\"<>|\t].*");
        Matcher matcher = pattern.matcher(fileName);
        return !matcher.matches();
    }

    /**
     * openFile
     *
     * @param context context
     * @param sourcePath file path
     * @param fileType mime type
     */
    public static void openFile(Context context, String sourcePath, String fileType) {
        Intent intent = new Intent();
        // CLEAR_TASK only takes effect together with NEW_TASK. The grant flags let the receiving
        // viewer read and write the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setAction(Intent.ACTION_VIEW);
        // Uses a fixed provider authority rather than a caller-supplied one as in getFileUri, and
        // fileType is set as the intent's MIME type.
        Uri uri = FileProvider.getUriForFile(context, "com.huawei.vassistant.provider", new File(sourcePath));
        intent.setDataAndType(uri, fileType);
        context.startActivity(intent);
    }
}
