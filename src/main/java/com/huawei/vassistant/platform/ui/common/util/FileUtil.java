/*
 * Static helpers for the assistant's file work: reading files or bundled assets into memory,
 * writing, copying, deleting, encrypting or splitting files, saving bitmaps, choosing log files
 * and packing them into a zip. Most readers gather bytes through 1024-byte buffers into a
 * ByteArrayOutputStream and then either return them as UTF-8 text or pass them to AesEncrypt or a
 * FileOutputStream. readFileToStream is the shared read path for encryptFile and splitFile: it
 * tries PCM decryption first and reads the raw bytes only if that fails. Files written by
 * writeBytesToFile, encryptFile, createNewFileInDir and zipFiles are tagged through
 * HwSfpPolicyUtil.setSecurityLevelS2 after writing. Failures are logged and end in false, an empty
 * Optional, an empty string or no write, never in a thrown exception to the caller.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.huawei.vassistant.base.util.AnonymizeUtils;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.HwSfpPolicyUtil;
import com.huawei.vassistant.commonservice.util.rom.RomVersionUtil;
import com.huawei.vassistant.phonebase.util.AesEncrypt;
import com.huawei.vassistant.platform.ui.common.clone.WakeUpHuaweiEngineUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * 文件处理工具类
 *
 */
public class FileUtil {
    private static final String TAG = "FileUtil";
    /**
     * Chunk size for every stream copy loop here except zipFileEntry, which uses 4096 bytes.
     */
    private static final int COPY_FILE_BUFFER = 1024;
    /**
     * Largest piece in bytes that splitFile writes; the last piece holds the remainder.
     */
    private static final int SPLICE_FILE_LENTH = 3072;
    /**
     * Window size in filterLogFiles; lists of this size or smaller are returned whole.
     */
    private static final int FILE_ARRAY_LENGTH_MIN = 6;
    /**
     * Half-window in filterLogFiles, giving up to three files before the selected one.
     */
    private static final int ALLOW_FILE_LENTHG = 3;
    private static final String DEFAULT_ENCODING_FORMAT = "UTF-8";

    /**
     * 多个文件拼接路径成为一个完整文件路径
     *
     * @param path the path
     * @param join the name to join
     * @return joined string
     */
    public static String joinPath(String path, String join) {
        // Plain concatenation with no normalising: "/data/" and "a" give "/data//a", and a null
        // path becomes the text "null".
        StringBuilder builder = new StringBuilder();
        builder.append(path);
        builder.append(File.separator);
        builder.append(join);
        return builder.toString();
    }

    /**
     * 文件读取数据流。明文读取、密文读取
     *
     * @param context 上下文
     * @param res 源文件
     * @param byteArrayOutputStream 输出流
     */
    public static void readFileToStream(Context context, File res, ByteArrayOutputStream byteArrayOutputStream) {
        // A successful decrypt has already filled the stream, so the plain read is skipped.
        if (decryptPcmToStream(context, res, byteArrayOutputStream)) {
            return;
        }
        // Clears any bytes the failed decrypt attempt may have left, so the raw copy starts from
        // an empty stream.
        byteArrayOutputStream.reset();
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(res);
            byte[] buffer = new byte[COPY_FILE_BUFFER];
            int size = fileInputStream.read(buffer);
            while (size != -1) {
                byteArrayOutputStream.write(buffer, 0, size);
                size = fileInputStream.read(buffer);
            }
        } catch (IOException exception) {
            // A read error leaves the bytes read so far in the stream, and the caller is not told.
            VaLog.error(TAG, "read file IOException");
        } finally {
            com.huawei.vassistant.base.util.FileUtil.closeQuietly(fileInputStream);
        }
    }

    /**
     * 递归删除指定文件或者目录
     *
     * @param file 指定目录文件
     * @return 是否删除成功
     */
    public static boolean deleteRecursively(File file) {
        // A null or missing file counts as failure, so a parent whose child disappears meanwhile
        // is not removed.
        if (file == null || !file.exists()) {
            return false;
        }
        if (!file.isDirectory()) {
            return file.delete();
        }
        String[] files = file.list();
        // list() returns null on an I/O error, and the directory is then left in place.
        if (files == null) {
            return false;
        }
        for (int index = 0; index < files.length; index++) {
            // Depth-first; the first child that cannot be deleted stops the walk, leaving its
            // later siblings and every parent.
            if (!deleteRecursively(new File(file, files[index]))) {
                return false;
            }
        }
        // The directory can only be removed once it is empty, so it goes last.
        return file.delete();
    }

    /**
     * 文件写入
     *
     * @param serverFd 源文件流
     * @param sourceFile 目标文件
     * @return 是否复制成功
     */
    public static boolean copyFileDescriptor(FileDescriptor serverFd, File sourceFile) {
        // The descriptor is read and sourceFile is the write target; FileOutputStream truncates
        // any existing content, and both streams close on exit.
        try (FileOutputStream fileOutputStream = new FileOutputStream(sourceFile);
             FileInputStream fileInputStream = new FileInputStream(serverFd)) {
            byte[] buffer = new byte[COPY_FILE_BUFFER];
            int readLength = fileInputStream.read(buffer);
            while (readLength != -1) {
                fileOutputStream.write(buffer, 0, readLength);
                readLength = fileInputStream.read(buffer);
            }
            // true only after reaching end of stream; a failure partway leaves a partly written
            // file and returns false.
            return true;
        } catch (FileNotFoundException exception) {
            VaLog.error(TAG, "FileNotFoundException:copyFile");
        } catch (IOException exception) {
            VaLog.error(TAG, "IOException:copyFile");
        }
        return false;
    }

    /**
     * 创建文件
     *
     * @param dirPath 文件路径
     * @param fileName 文件名
     * @return 新文件
     */
    public static Optional<File> createNewFileInDir(String dirPath, String fileName) {
        String pathName = FileUtil.joinPath(dirPath, fileName);
        VaLog.debug(TAG, "pathName: {}", pathName);
        // With one name, commons-io getFile builds a plain File, so in practice this check does
        // not trigger.
        File dirFile = FileUtils.getFile(dirPath);
        if (dirFile == null) {
            return Optional.empty();
        }
        // 目录不存在，进行创建
        if (!dirFile.exists() && !dirFile.mkdirs()) {
            VaLog.debug(TAG, "createNewFile: create directory failed: {}", dirPath);
            return Optional.empty();
        }
        File newFile = new File(pathName);
        // 新文件存在即删除
        if (newFile.exists() && !newFile.delete()) {
            VaLog.debug(TAG, "file exits, delete file failed");
            return Optional.empty();
        }
        try {
            // If createNewFile returns false without throwing, the File is still returned but is
            // not tagged S2.
            if (newFile.createNewFile()) {
                VaLog.info(TAG, "createNewFile success:{}", AnonymizeUtils.maskEveryOtherChar(fileName));
                HwSfpPolicyUtil.setSecurityLevelS2(newFile.getPath());
            }
        } catch (IOException ex) {
            VaLog.debug(TAG, "create file exception");
            return Optional.empty();
        }
        // newFile is never null here, so the Optional is always present on this path.
        return Optional.ofNullable(newFile);
    }

    /**
     * 密文读取数据流。明文读取、密文读取
     *
     * @param context 上下文
     * @param res 源文件
     * @param byteArrayOutputStream 输出流
     * @return 是否密文读取数据流
     */
    public static boolean decryptPcmToStream(Context context, File res, ByteArrayOutputStream byteArrayOutputStream) {
        boolean success = false;
        try {
            // The canonical path resolves "." and ".." parts before the engine reads the file; the
            // returned length drives the result.
            int len = WakeUpHuaweiEngineUtil.decryptPcmFile(context,
                    res.getCanonicalPath(), byteArrayOutputStream);
            VaLog.debug(TAG, "decryptPcmFile len:{}", len);
            // Only a positive length counts as decrypted; zero, a negative value or an IOException
            // gives false.
            if (len > 0) {
                success = true;
            }
        } catch (IOException exception) {
            VaLog.error(TAG, "getCanonicalPath IOException");
        }
        return success;
    }

    /**
     * 密文读出到目录
     *
     * @param src     源文件地址
     * @param dstPath 目标文件路径
     * @param key     密文密码
     */
    public static void decryptFileToPath(File src, String dstPath, String key) {
        if (src == null || TextUtils.isEmpty(dstPath) || TextUtils.isEmpty(key)) {
            return;
        }
        FileInputStream inputStream = null;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        byte[] out = null;
        try {
            inputStream = new FileInputStream(src);
            byte[] buffer = new byte[COPY_FILE_BUFFER];
            int size = inputStream.read(buffer);
            while (size != -1) {
                stream.write(buffer, 0, size);
                size = inputStream.read(buffer);
            }
            // The whole ciphertext is held in memory and decrypted at once with the given key.
            out = AesEncrypt.decrypt(key, stream.toByteArray());
        } catch (IOException exception) {
            VaLog.error(TAG, "read IOException");
        } finally {
            com.huawei.vassistant.base.util.FileUtil.closeQuietly(stream);
            com.huawei.vassistant.base.util.FileUtil.closeQuietly(inputStream);
        }
        // Nothing is written when reading or decryption failed (out is null) or produced no bytes.
        if (TextUtils.isEmpty(dstPath) || out == null || out.length <= 0) {
            return;
        }
        writeBytesToFile(dstPath, out);
    }

    /**
     * 密文生成到目录
     *
     * @param context     上下文
     * @param src         源文件地址
     * @param encryptPath 生成文件路径
     * @param key         密文密码
     * @param splitFile   是否拆包
     */
    public static void encryptFile(Context context, String src, String encryptPath, String key, boolean splitFile) {
        // key is checked even when splitFile is set, although the split path below does not use
        // it.
        if ((TextUtils.isEmpty(src)) || TextUtils.isEmpty(encryptPath) || TextUtils.isEmpty(key)) {
            return;
        }
        // 如果需要拆包
        if (splitFile) {
            // Split path: the source is cut into plain pieces by splitFile, named after
            // encryptPath, and not encrypted.
            splitFile(context, src, encryptPath);
            return;
        }
        File file = new File(src);
        // 读取源文件数据流
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Goes through readFileToStream, so an encrypted PCM source is decrypted before being
        // re-encrypted with key.
        FileUtil.readFileToStream(context, file, stream);
        VaLog.info(TAG, "desPath: " + encryptPath);
        FileOutputStream normalOutputStream = null;
        try {
            // 生成加密文件到指定目录
            File desFile = new File(encryptPath);
            normalOutputStream = new FileOutputStream(desFile);
            // The whole plaintext is encrypted in one call and written in one write, replacing any
            // existing file.
            byte[] encryptByte = AesEncrypt.encrypt(key, stream.toByteArray());
            normalOutputStream.write(encryptByte);
            HwSfpPolicyUtil.setSecurityLevelS2(desFile.getPath());
        } catch (FileNotFoundException exception) {
            VaLog.error(TAG, "write encypt file FileNotFoundException");
        } catch (IOException exception) {
            VaLog.error(TAG, "write encypt file IOException");
        } finally {
            com.huawei.vassistant.base.util.FileUtil.closeQuietly(normalOutputStream);
            com.huawei.vassistant.base.util.FileUtil.closeQuietly(stream);
        }
    }

    /**
     * 删除文件
     *
     * @param filePath 文件路径
     * @return boolean
     */
    public static boolean deleteIfExists(String filePath) {
        // Returns true when there is nothing to delete, including for a null or empty path.
        if (!isFileExists(filePath)) {
            return true;
        }
        return new File(filePath).delete();
    }

    /**
     * 保留指定文件上下3个文件
     *
     * @param srcFiles              上传日志文件list
     * @param selectedLogFileName   日志文件名称
     * @return 日志文件列表
     */
    public static List<File> filterLogFiles(List<File> srcFiles, String selectedLogFileName) {
        // A null list or empty name gives an empty list rather than the input.
        if (srcFiles == null || TextUtils.isEmpty(selectedLogFileName)) {
            return Collections.emptyList();
        }
        // 日志大于6个进行分割
        if (srcFiles.size() <= FILE_ARRAY_LENGTH_MIN) {
            return srcFiles;
        }
        VaLog.debug(TAG, "filterFile start srcFiles size is {}", srcFiles.size());

        // 计算数组保留文件下标
        int srcPosition = 0;
        // Matches by exact name; if no file matches, srcPosition stays 0 and the first six files
        // are kept.
        for (int index = 0; index < srcFiles.size(); index++) {
            String fileName = srcFiles.get(index).getName();
            if (!TextUtils.isEmpty(fileName) && fileName.equals(selectedLogFileName)) {
                srcPosition = index;
                VaLog.debug(TAG, "selectedLogFileName is {} position is {}", selectedLogFileName, srcPosition);
                break;
            }
        }

        // 下标位置靠上，取上部下标
        if (srcPosition < ALLOW_FILE_LENTHG) {
            return srcFiles.subList(0, FILE_ARRAY_LENGTH_MIN);
        }

        // 下标位置靠下，取下部6个下标
        if (srcPosition > srcFiles.size() - ALLOW_FILE_LENTHG) {
            return srcFiles.subList(srcFiles.size() - FILE_ARRAY_LENGTH_MIN, srcFiles.size());
        }

        // 正常情况，取上下3个下标
        return srcFiles.subList(srcPosition - ALLOW_FILE_LENTHG, srcPosition + ALLOW_FILE_LENTHG);
    }

    /**
     * 从assets读文件并作为字符串返回。分块读，可处理大文件。
     *
     * @param context  上下文
     * @param fileName 文件名
     * @return 文件数据的字符串表示
     */
    public static String readAssetAsString(Context context, String fileName) {
        // Type 0 opens the name relative to the APK's assets.
        InputStream inputStream = openInputStream(context, fileName, 0).orElse(null);
        if (inputStream == null) {
            VaLog.error(TAG, "[getContentFromAsset] Can't find file");
            return "";
        }
        ByteArrayOutputStream dataOp = new ByteArrayOutputStream();
        byte[] buffer = new byte[COPY_FILE_BUFFER];
        try {
            // 保证各种大小的文件都能读完。
            int size = inputStream.read(buffer);
            // 从输入流读取字节数据直到EOF
            while (size != -1) {
                dataOp.write(buffer, 0, size);
                size = inputStream.read(buffer);
            }
        } catch (IOException exception) {
            VaLog.error(TAG, "[getContentFromAsset] IOException ");
        } finally {
            // Closing a ByteArrayOutputStream has no effect, so its bytes can still be read below.
            com.huawei.vassistant.base.util.FileUtil.closeQuietly(dataOp);
            com.huawei.vassistant.base.util.FileUtil.closeQuietly(inputStream);
        }
        try {
            return dataOp.toString("UTF-8");
        } catch (UnsupportedEncodingException uee) {
            VaLog.error(TAG, "[getContentFromAsset] UnsupportedEncodingException");
            return "";
        }
    }

    /**
     * 读取DATA目录下文件
     *
     * @param context 上下文
     * @param fileName 文件名称
     * @return 文件内容
     */
    public static String readDataFileAsString(Context context, String fileName) {
        // Type 1 reads from the app's private "resources" directory; a null resource in
        // try-with-resources is simply not closed.
        try (InputStream inputStream = openInputStream(context, fileName, 1).orElse(null);
             ByteArrayOutputStream dataOp = new ByteArrayOutputStream()) {
            if (inputStream == null) {
                VaLog.error(TAG, "[getContentFromData] Can't find file");
                return "";
            }
            byte[] buffer = new byte[COPY_FILE_BUFFER];
            // 保证各种大小的文件都能读完。
            int sizeRead = inputStream.read(buffer);
            // 从输入流读取字节数据直到EOF
            while (sizeRead != -1) {
                dataOp.write(buffer, 0, sizeRead);
                sizeRead = inputStream.read(buffer);
            }
            // Bytes are decoded as UTF-8, and an I/O error in either stream becomes an empty
            // string.
            return dataOp.toString(DEFAULT_ENCODING_FORMAT);
        } catch (UnsupportedEncodingException exception) {
            VaLog.error(TAG, "[getContentFromData] UnsupportedEncodingException");
            return "";
        } catch (IOException exception) {
            VaLog.error(TAG, "[getContentFromData] IOException");
            return "";
        }
    }

    /**
     * 获取外置SD卡路径
     *
     * @return 外部储存SD卡路径
     */
    public static String getExternalStoragePath() {
        File externalFile;
        String externalStorageDirectoryPath = "";
        // Newer SDKs use the app-specific external files directory, and older ones the shared
        // external storage root.
        if (!RomVersionUtil.isEmuiSdkBelow21()) {
            externalFile = AppConfig.getAppContext().getExternalFilesDir(null);
        } else {
            externalFile = Environment.getExternalStorageDirectory();
        }
        // Null when external storage is not available; both this and a failed canonical path give
        // "".
        if (externalFile == null) {
            return "";
        }
        try {
            externalStorageDirectoryPath = externalFile.getCanonicalPath();
        } catch (IOException exception) {
            VaLog.error(TAG, "getExternalStorageDirectoryPath IOException");
        }
        return externalStorageDirectoryPath;
    }

    /**
     * 返回resourcesDir + "resources/" 中已copy的文件
     * 需要context来获取路径
     *
     * @param context 上下文对象
     * @param resourceName 资源名字
     * @return File， context为null时 返回null
     */
    public static File getResourceFile(Context context, String resourceName) {
        if (context != null) {
            // getDir returns the private "resources" directory under the app data folder and
            // creates it if needed; the name is appended without checks.
            String privateDomainDir = context.getDir("resources", Context.MODE_PRIVATE) + File.separator + resourceName;
            return new File(privateDomainDir);
        }
        return null;
    }

    /**
     * getFileUri
     *
     * @param context 上下文
     * @param filePath  文件路径
     * @param authority 权限
     * @return 文件Uri
     */
    public static Uri getFileUri(Context context, String filePath, String authority) {
        if (context == null) {
            return null;
        }
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        Uri photoUri = null;
        // A null or empty context, path or authority all give null before FileProvider is called.
        if (TextUtils.isEmpty(authority)) {
            return null;
        }
        try {
            // Throws IllegalArgumentException for a file outside the paths set up for that
            // authority, which leaves the result null.
            photoUri = FileProvider.getUriForFile(context, authority, new File(filePath));
        } catch (IllegalArgumentException exception) {
            VaLog.error(TAG, "getFileUrl IllegalArgumentException");
        }
        return photoUri;
    }

    /**
     * 获取对应文件输入流， typeOfFile值为 0对应于assets。 1对应于data。
     *
     * @param context 设备的Context
     * @param fileName 资产文件的路径，相对于资产文件夹
     * @param typeOfFile 0：assets。1：data
     * @return Optional<InputStream> 对应文件输入流
     */
    public static Optional<InputStream> openInputStream(Context context, String fileName, int typeOfFile) {
        // The caller owns and must close any stream returned.
        if (context == null) {
            return Optional.empty();
        }
        try {
            switch (typeOfFile) {
                case 0:
                    return Optional.of(context.getAssets().open(fileName));
                case 1:
                    // getResourceFile cannot return null here because context was checked above.
                    File file = FileUtil.getResourceFile(context, fileName);
                    // Anything that is not a regular file, such as a missing path or a directory,
                    // gives an empty Optional.
                    return file.isFile() ? Optional.of(new FileInputStream(file)) : Optional.empty();
                default:
                    // Any type other than 0 or 1 gives an empty Optional.
                    return Optional.empty();
            }
        } catch (IOException exception) {
            VaLog.error(TAG, "getInputStreamOfFile::open file error ");
            return Optional.empty();
        }
    }

    /**
     * 判断文件是否存在
     *
     * @param filePath 文件路径
     * @return boolean
     */
    public static boolean isFileExists(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        return new File(filePath).exists();
    }

    /**
     * 比较文件最后修改时间
     *
     * @param lhs 文件一
     * @param rhs 文件二
     * @return int
     */
    public static int compareLastModified(File lhs, File rhs) {
        // Only the sign is returned, so the caller never has to narrow a long difference to int.
        long diff = lhs.lastModified() - rhs.lastModified();
        if (diff > 0) {
            return 1;
        } else if (diff == 0) {
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * 将字节数据写入指定文件
     *
     * @param path  写入文件路径
     * @param bytes 字节数组
     */
    public static void writeBytesToFile(String path, byte[] bytes) {
        File file = new File(path);
        // A bare name such as "a.bin" has no parent, and nothing is written for it.
        if (file.getParentFile() == null) {
            return;
        }
        if (!file.getParentFile().exists()) {
            boolean resultCreate = file.getParentFile().mkdirs();
            VaLog.error(TAG, "create dir success");
            if (!resultCreate) {
                VaLog.error(TAG, "copyAssetToData::create dir error");
                return;
            }
        }
        FileOutputStream fileOutputStream = null;
        try {
            // Any existing file is overwritten; the S2 level is only set after a successful write.
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(bytes);
            HwSfpPolicyUtil.setSecurityLevelS2(file.getPath());
        } catch (FileNotFoundException exception) {
            VaLog.error(TAG, "FileNotFoundException");
        } catch (IOException exception) {
            VaLog.error(TAG, "write file IOException");
        } finally {
            com.huawei.vassistant.base.util.FileUtil.closeQuietly(fileOutputStream);
        }
    }

    /**
     * 文件按照最后修改时间升序排列
     *
     * @param files 需要排序的文件数组
     * @return List<File>
     */
    public static List<File> sortByModifiedTime(List<File> files) {
        if (files == null) {
            return Collections.emptyList();
        }
        // 文件按照最后修改时间升序排列
        Collections.sort(files, (lhs, rhs) -> FileUtil.compareLastModified(lhs, rhs));
        return files;
    }

    /**
     * 老设备拆包文件
     *
     * @param context     上下文
     * @param src         源文件地址
     * @param splitDirPath 拆包文件目录
     */
    public static void splitFile(Context context, String src, String splitDirPath) {
        VaLog.info(TAG, "splitFileOldDevice");
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(splitDirPath)) {
            return;
        }
        File file = new File(src);
        // 读取源文件数据流
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        FileUtil.readFileToStream(context, file, byteArrayOutputStream);
        byte[] value = byteArrayOutputStream.toByteArray();
        int totalLength = value.length;
        int everyFileLength = SPLICE_FILE_LENTH;
        // Ceiling division: 7000 bytes gives (7000 + 3071) / 3072 = 3 pieces of 3072, 3072 and 856
        // bytes; an empty source gives 0 pieces.
        int count = (totalLength + everyFileLength - 1) / everyFileLength;
        // splitDirPath needs a '.'; without one, index is -1 and substring throws.
        int index = splitDirPath.lastIndexOf('.');
        String file01 = splitDirPath.substring(0, index);
        // "/a/wake.pcm" splits into "/a/wake" and ".pcm", and piece names become "/a/wake_0.pcm",
        // "/a/wake_1.pcm" and so on.
        String file02 = splitDirPath.substring(index);

        // 拆包生成
        for (int i = 0; i < count; i++) {
            // Piece i covers bytes i*3072 up to the smaller of (i+1)*3072 and the total length.
            int end = Math.min(i * everyFileLength + everyFileLength, totalLength);
            int everyFileLenth = end - i * everyFileLength;
            byte[] everyfile = new byte[everyFileLenth];
            System.arraycopy(value, i * everyFileLength, everyfile, 0, everyFileLenth);
            FileOutputStream normalOutputStream = null;
            try {
                String newFileName = file01 + "_" + i + file02;
                VaLog.info(TAG, "newFileName:" + newFileName);
                File desFile = new File(newFileName);
                normalOutputStream = new FileOutputStream(desFile);
                normalOutputStream.write(everyfile);
            } catch (FileNotFoundException exception) {
                VaLog.error(TAG, "write split file FileNotFoundException");
            } catch (IOException exception) {
                VaLog.error(TAG, "write split file IOException");
            } finally {
                com.huawei.vassistant.base.util.FileUtil.closeQuietly(normalOutputStream);
                // The byte stream is closed on each pass; for a ByteArrayOutputStream this has no
                // effect, so value stays usable.
                com.huawei.vassistant.base.util.FileUtil.closeQuietly(byteArrayOutputStream);
            }
        }
    }

    /**
     * 保存bitmap到指定路径，并返回是否保存成功
     *
     * @param bitmap 保存内容
     * @param uri fileUri
     * @return 是否保存成功
     */
    public static boolean saveBitmapToUri(Bitmap bitmap, Uri uri) {
        if (bitmap == null || uri == null) {
            VaLog.error(TAG, "bitmap or uri is null");
            return false;
        }
        ParcelFileDescriptor parcelFileDescriptor = null;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ByteArrayInputStream bis = null;
        FileOutputStream os = null;
        try {
            // Compressed into memory first at JPEG quality 90, then copied to the descriptor.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream);
            bis = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
            // Opened in "w" mode through the app context's ContentResolver; a missing target or no
            // permission ends in one of the catches below.
            parcelFileDescriptor = AppConfig.getAppContext()
                    .getContentResolver().openFileDescriptor(uri, "w");
            if (parcelFileDescriptor == null) {
                VaLog.info(TAG, "transferBitmapToUri parcelFileDescriptor is null");
                return false;
            }
            os = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());
            IOUtils.copy(bis, os);
            return true;
        } catch (IOException exception) {
            VaLog.error(TAG, "transferBitmapToUri IOException");
            return false;
        } catch (SecurityException securityException) {
            VaLog.error(TAG, "transferBitmapToUri SecurityException");
            return false;
        } finally {
            com.huawei.vassistant.base.util.FileUtil.closeQuietly(parcelFileDescriptor);
            com.huawei.vassistant.base.util.FileUtil.closeQuietly(byteArrayOutputStream);
            com.huawei.vassistant.base.util.FileUtil.closeQuietly(bis);
            com.huawei.vassistant.base.util.FileUtil.closeQuietly(os);
        }
    }

    /**
     * 保存bitmap到指定路径，并返回是否保存成功
     *
     * @param filePath 保存地址
     * @param bitmap   保存内容
     * @return 是否保存成功
     */
    public static boolean saveBitmapToFile(String filePath, Bitmap bitmap) {
        FileOutputStream fileOutputStream = null;
        File file = null;
        try {
            // The canonical form resolves "." and ".." before the parent directory is found and
            // created.
            file = new File(filePath).getCanonicalFile();
        } catch (IOException exception) {
            VaLog.error(TAG, "Failed to new filePath file");
        }
        if (file == null) {
            return false;
        }
        File parentFile = file.getParentFile();
        if (parentFile == null) {
            return false;
        }
        if (!parentFile.exists() && !parentFile.mkdirs()) {
            VaLog.debug(TAG, "create parent fail");
            return false;
        }
        try {
            fileOutputStream = new FileOutputStream(file);
            // Returns compress's own result, so a bitmap that fails to encode gives false even
            // though the file was created.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
        } catch (IllegalArgumentException | FileNotFoundException exception) {
            VaLog.error(TAG, "Failed to write data");
            return false;
        } finally {
            com.huawei.vassistant.base.util.FileUtil.closeQuietly(fileOutputStream);
        }
    }

    /**
     * zipFiles
     *
     * @param files 压缩文件列表
     * @param zipFile zip文件
     */
    public static void zipFiles(List<File> files, String zipFile) {
        if (files == null) {
            VaLog.warn(TAG, "zip files is null");
            return;
        }
        if (files.size() == 0) {
            VaLog.warn(TAG, "zip files size is 0");
            return;
        }
        if (TextUtils.isEmpty(zipFile)) {
            VaLog.warn(TAG, "zip dest path is empty");
            return;
        }
        VaLog.debug(TAG, "zip file dest path is {}", zipFile);

        // Zip output is only allowed under the app's internal files directory, checked by path
        // prefix.
        String appPath = "";
        try {
            appPath = AppConfig.getAppContext().getFilesDir().getCanonicalPath();
        } catch (IOException exception) {
            VaLog.error(TAG, "getCanonicalPath has IOException");
        }

        if (!zipFile.startsWith(appPath)) {
            VaLog.warn(TAG, "dest path is invalid");
            return;
        }

        File zFile = new File(zipFile);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zFile))) {
            // Entries are named by file name only, so a repeated name makes putNextEntry throw
            // ZipException, which zipFileEntry logs before moving on.
            for (File file : files) {
                zipFileEntry(out, file);
            }
            // S2 is set while the stream is still open, after all entries are added.
            HwSfpPolicyUtil.setSecurityLevelS2(zFile.getPath());
        } catch (FileNotFoundException exception) {
            VaLog.error(TAG, "zip has FileNotFoundException");
        } catch (IOException exception) {
            VaLog.error(TAG, "zip has IOException");
        }
    }

    /**
     * 将单个文件写入zip，最多写入约55MB
     *
     * @param out zip输出流
     * @param zipfile 待压缩文件
     */
    public static void zipFileEntry(ZipOutputStream out, File zipfile) {
        if (out == null || zipfile == null) {
            VaLog.warn(TAG, "zipFileOrDirectory fail");
            return;
        }
        // Opening a directory with FileInputStream throws FileNotFoundException, so directories
        // mostly end in that catch, not at isDirectory.
        try (FileInputStream fis = new FileInputStream(zipfile)) {
            if (zipfile.isDirectory()) {
                return;
            }
            byte[] data = new byte[4096];
            // 只压缩该路径下的文件，不支持目录
            if (zipfile.getName() != null && zipfile.getName().contains("../")) {
                VaLog.warn(TAG, "unsecurity file");
                return;
            }
            ZipEntry entry = new ZipEntry(zipfile.getName());
            out.putNextEntry(entry);
            int bytesRead = 0;
            int totalRead = 0;
            // 55 × 1024 × 1024 = 57,671,680 bytes; the loop stops once the running count passes
            // this, so a longer file is cut off about one 4096-byte chunk past that size.
            int filz = 55 * 1024 * 1024;
            bytesRead = fis.read(data);
            while (totalRead <= filz && bytesRead != -1) {
                out.write(data, 0, bytesRead);
                bytesRead = fis.read(data);
                // totalRead counts from the second chunk and adds -1 at end of stream, which only
                // affects the size check.
                totalRead += bytesRead;
            }
            out.closeEntry();
        } catch (FileNotFoundException exception) {
            VaLog.error(TAG, "zipFileOrDirectory has FileNotFoundException");
        } catch (IOException exception) {
            VaLog.error(TAG, "zipFileOrDirectory has IOException");
        }
    }
}
