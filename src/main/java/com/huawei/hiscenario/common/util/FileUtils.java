/*
 * Gathers static helpers for local files and streams: existence checks, deletion, copying,
 * renaming, reading files, assets, raw resources and streams into text or bytes, writing a stream
 * to a path, path normalization and right-to-left marking. Path checks and deletions go through
 * the nested CommonUtils, which treats a null or empty path as absent instead of throwing. I/O
 * exceptions are caught inside the methods, so callers learn of a failure only through false,
 * null, empty strings or zero-length arrays.
 */
package com.huawei.hiscenario.common.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.log.Logger;
import com.huawei.hms.framework.common.IoUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.util.Locale;

public class FileUtils {
    /**
     * string to inputstream
     */
    public static InputStream convertToInputStream(String data) {
        // The string is encoded as UTF-8, so a character like "é" becomes two bytes; a null data
        // throws NullPointerException.
        return new ByteArrayInputStream(data.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * 判断文件是否存在
     *
     * @param attachmentFile 文件路径
     * @return boolean 存在: true;  不存在: false
     */
    public static boolean isFileExists(String attachmentFile) {
        return CommonUtils.isFileExists(attachmentFile);
    }

    /**
     * 删除本地文件
     *
     * @param attachmentFile 文件路径
     * @return boolean
     */
    public static boolean deleteFile(String attachmentFile) {
        return CommonUtils.deleteFile(attachmentFile);
    }

    /**
     * 删除本地文件
     *
     * @param context 应用上下文对象
     * @param fileName 待删除文件名
     * @return boolean 是否删除成功
     */
    public static boolean deleteFileInDataFileDir(Context context, String fileName) {
        // fileName is resolved inside the app's private files directory, not against the current
        // directory or an absolute path.
        return context.deleteFile(fileName);
    }

    /**
     * 确保文件的父目录存在，如不存在则创建文件夹
     *
     * @param file 文件路径
     */
    public static void makeSureFullDirExist(File file) {
        // This creates the given path itself as a directory, with any missing parents, not only
        // its parent. An existing path, even a regular file, is left alone and nothing is logged.
        if (!file.exists() && !file.mkdirs()) {
            Logger.getInstance().error("Hiscenario_Backend", "Create dir failed.");
        }
    }

    /**
     * 关闭io流，安全的关闭io流
     *
     * @param io io流
     */
    public static void close(Object io) {
        // Only Closeable objects are closed; anything else, including null, is ignored.
        CommonUtils.close(io);
    }

    /**
     * 查询指定文件是否存在
     * 此方法用于可能存在于外部系统设备(如U盘等)的文件存在的校验
     *
     * @param attachmentFile 文件绝对路径
     * @return boolean 是否存在，存在：true；不存在：false
     */
    public static boolean isFolderExists(String attachmentFile) {
        // This is the same check as isFileExists, so it is also true for a regular file, not only
        // a directory.
        return CommonUtils.isFileExists(attachmentFile);
    }

    /**
     * 删除文件并处理由此引起的异常
     *
     * @param file 待删除文件对象
     * @return boolean 是否删除成功
     */
    public static boolean deleteFile(File file) {
        return CommonUtils.deleteFile(file);
    }

    /**
     * 复制文件，通过File获取输入与输出流
     *
     * @param fromPath 源文件路径
     * @param toPath 拷贝到文件路径
     * @return boolean 复制是否成功
     */
    public static boolean copyFile(String fromPath, String toPath) {
        // Without both paths nothing is copied, and the result only reports whether toPath already
        // exists. For example, an empty fromPath with an existing toPath gives true.
        if (TextUtils.isEmpty(fromPath) || TextUtils.isEmpty(toPath)) {
            return CommonUtils.isFileExists(toPath);
        }
        FileChannel input = null;
        FileChannel output = null;
        File fromFile = new File(fromPath);
        File toFile = new File(toPath);
        if (!fromFile.exists()) {
            Logger.getInstance().warn("Hiscenario_Backend", "copyFile from File isnot exists!");
            return false;
        }
        try {
            input = new FileInputStream(fromFile).getChannel();
            // Opening the output truncates any existing file at toPath before any bytes are
            // copied.
            output = new FileOutputStream(toFile).getChannel();
            // Copies input.size() bytes from the start of the source into the target, beginning at
            // position 0.
            output.transferFrom(input, 0, input.size());
        } catch (FileNotFoundException e) {
            Logger.getInstance().error("Hiscenario_Backend", "Can not find the file.");
        } catch (IOException e2) {
            Logger.getInstance().error("Hiscenario_Backend", "Copy file failed.");
            return false;
        } finally {
            IoUtils.closeSecure(input);
            IoUtils.closeSecure(output);
        }
        // A failed transfer returns false above; otherwise success is judged by whether toPath exists.
        return CommonUtils.isFileExists(toPath);
    }

    /**
     * 获取文件的路径
     *  appDataFileDir等程序内部存储的文件路径与实际一般不一致，可通过此接口获取可修改的路径
     *  若file为空或获取失败，则返回null
     * @param file 文件
     * @return 文件路径
     */
    public static String getCanonicalPath(File file) {
        String filePath = null;
        if (file != null) {
            try {
                // Resolves ".", ".." and symbolic links, e.g. "/data/./a/../b" becomes "/data/b"
                // when no links are involved; a null file or an IOException yields null.
                filePath = file.getCanonicalPath();
            } catch (IOException e) {
                Logger.getInstance().error("Hiscenario_Backend", "CanonicalPath is not available.");
            }
        }
        return filePath;
    }

    /**
     * 文件重命名
     *
     * @param targetFilePath 重命名后的文件路径
     * @param originFilePath 原文件路径
     * @return boolean
     */
    public static boolean renameFile(String targetFilePath, String originFilePath) {
        if (TextUtils.isEmpty(targetFilePath) || TextUtils.isEmpty(originFilePath)) {
            return false;
        }
        File originFile = new File(originFilePath);
        File targetFile = new File(targetFilePath);
        // The target path is the first argument and the source the second; failure is reported
        // only as false.
        return originFile.renameTo(targetFile);
    }

    /**
     * 获取读取本地文件
     *
     * @param filePath 文件路径
     * @return 结果
     */
    public static InputStream readFileInputStream(String filePath) {
        FileInputStream fileInputStream = null;
        try {
            // The caller owns the returned stream and must close it; a missing file gives null.
            fileInputStream = new FileInputStream(filePath);
        } catch (FileNotFoundException e) {
            // 文件不存在时返回null
        }
        return fileInputStream;
    }

    /**
     * 获取读取本地文件
     * @param stream 输入流对象
     * @return 结果
     */
    public static String readInputStream(InputStream stream) {
        StringBuilder resultBuilder = new StringBuilder();
        try (BufferedReader bufferedReader = new BufferedReader(
            new InputStreamReader(stream, StandardCharsets.UTF_8))) {
            String line;
            // readLine drops line terminators, so "a\nb" yields "ab". The try-with-resources also
            // closes the caller's stream.
            while ((line = bufferedReader.readLine()) != null) {
                resultBuilder.append(line);
            }
        } catch (IOException e) {
            Logger.getInstance().error("Hiscenario_Backend", "Read inputStream failed.");
            return null;
        }
        return resultBuilder.toString();
    }

    /**
     * The text of a raw resource of the app (line breaks dropped, see readInputStream); null on a read error.
     */
    public static String getRawResource(int rawResId) {
        // An unknown rawResId makes openRawResource throw, and that exception is not caught here.
        return readInputStream(AppContext.getContext().getResources().openRawResource(rawResId));
    }

    /**
     * 通过BufferedInputStream将输入流写入指定的路径
     *
     * @param filePath 文件路径
     * @param in 输入流
     * @return Boolean 写入文件是否成功
     */
    public static boolean writeFile(String filePath, InputStream in) {
        try (
            final BufferedInputStream bis = new BufferedInputStream(in);
            final FileOutputStream out = new FileOutputStream(filePath)) {
            // 4 << 10 gives a 4096-byte buffer, and the loop ends when read returns -1 at the end
            // of the stream. An empty input still creates an empty file and returns true, and an
            // existing file at filePath is overwritten. The caller's stream is closed along with
            // bis.
            byte[] bs = new byte[4 << 10];
            for (int len; (len = bis.read(bs)) > 0; ) {
                out.write(bs, 0, len);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            Logger.getInstance().error("Hiscenario_Backend", "Write file failed.");
            return false;
        }
    }

    /**
     * 获取assets目录下文件内容
     *
     * @param context 主上下文
     * @param fileName 文件名
     * @return String 文件内容
     */
    public static String getJsonFromFile(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        String readLine;
        try {
            // Opens fileName from the app's assets and decodes it as UTF-8; line breaks are
            // dropped as each line is appended.
            inputStreamReader = new InputStreamReader(context.getAssets().open(fileName), "UTF-8");
            reader = new BufferedReader(inputStreamReader);
            while ((readLine = reader.readLine()) != null) {
                sb.append(readLine);
            }
        } catch (IOException e) {
            Logger.getInstance().error("Hiscenario_Backend", "Read file failed.");
            // Discards any lines read before the error, so a failure returns "" instead of partial
            // content.
            sb.delete(0, sb.length());
        } finally {
            IoUtils.closeSecure(reader);
            IoUtils.closeSecure(inputStreamReader);
        }
        return sb.toString().trim();
    }

    /**
     * 获取文件数组
     *
     * @param fileName 文件路径
     * @return byte[] 读取的文件字节组
     */
    public static byte[] getFileBytes(String fileName) {
        // The result stays zero-length for a missing or empty file or for any read failure.
        byte[] result = new byte[0];
        File file = new File(fileName);
        FileInputStream fis = null;
        FileChannel fc = null;
        try {
            if (file.exists()) {
                fis = new FileInputStream(file);
                fc = fis.getChannel();
                // The buffer is sized to the whole file and filled by a single read call.
                ByteBuffer byteBuffer = ByteBuffer.allocate((int) fc.size());
                ((Buffer) byteBuffer).clear();
                // 将通道的数据读到缓冲区
                if (fc.read(byteBuffer) > 0) {
                    Logger.getInstance().error("Hiscenario_Backend", "getFileBytes > 0");
                    // Returns the buffer's backing array itself, whose length equals the channel
                    // size.
                    result = byteBuffer.array();
                }
            }
        } catch (RuntimeException e) {
            Logger.getInstance().error("Hiscenario_Backend", "Function executed failed when getFileBytes.");
        } catch (Exception e2) {
            Logger.getInstance().error("Hiscenario_Backend", "GetFileBytes failed.");
        } finally {
            try {
                // Closing runs in finally, so both are released whether the read succeeded or
                // threw.
                CommonUtils.close(fc);
                CommonUtils.close(fis);
            } catch (Exception e2) {
                Logger.getInstance().error("Hiscenario_Backend", "Close io stream failed.");
            }
        }
        return result;
    }

    /**
     * 净化文件
     *
     * @param dangerousFileName 有风险的文件名
     * @return 移除不安全字符后的文件名或为空
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static String sanitizeFilePath(String dangerousFileName) {
        if (dangerousFileName == null || dangerousFileName.isEmpty()) {
            return "";
        }
        // NFKC first folds compatibility forms, e.g. fullwidth "／" to "/". Then normalize() drops
        // "." segments and collapses "name/.." pairs, so "a/./b/../c" becomes "a/c". Leading ".."
        // segments are kept, so "../x" stays "../x".
        return Paths.get(Normalizer.normalize(dangerousFileName, Normalizer.Form.NFKC)).normalize().toString();
    }

    /**
     * 基于系统语言判断语言阅读顺序
     *
     * @param dataStr 待镜像显示的字符串
     * @param itemName 待标识是否需要镜像显示的部分字符串
     * @return String 基于系统语言标识语言阅读顺序后待显示字符串
     */
    public static String mirrorDirection(String dataStr, String itemName) {
        String result = dataStr;
        // Applies only in right-to-left locales. itemName is matched and inserted as literal
        // text, so characters like "." or "$" match only themselves. Each match gets U+200F, the
        // right-to-left mark, placed before it.
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            result = dataStr.replace(itemName, "\u200f" + itemName);
        }
        return result;
    }

    /**
     * The plain file checks the helpers above share.
     */
    private static final class CommonUtils {
        static boolean isFileExists(String path) {
            // A null or empty path counts as absent, while an existing directory counts as
            // present.
            return path != null && !path.isEmpty() && new File(path).exists();
        }

        static boolean deleteFile(String path) {
            return path != null && !path.isEmpty() && deleteFile(new File(path));
        }

        static boolean deleteFile(File file) {
            // File.delete removes a directory only when it is empty, so a non-empty folder gives
            // false.
            return file != null && file.exists() && file.delete();
        }

        static void close(Object io) {
            if (io instanceof java.io.Closeable) {
                IoUtils.closeSecure((java.io.Closeable) io);
            }
        }
    }
}
