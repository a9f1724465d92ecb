/*
 * Saves avatar bitmaps as JPEG files under a per-source subfolder of smartAvatarDir and turns each
 * saved file into a content URI that the watch home package may read. saveBitmapAndGetUri first
 * checks that the watch home package is a system app, then uses getAvatarDir to get the folder,
 * writes the file and grants read access on its URI. deleteFilesInDirectory empties the same
 * per-source folder, so clearing and then saving with one source leaves just the newest file
 * there. saveBitmapToAlbum is separate and hands the bitmap to the album saver.
 */
package com.huawei.vassistant.xiaoyiapp.avatar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.FileUtil;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.service.chathistory.ChatConstants;
import com.huawei.vassistant.service.util.BitmapUtil;
import com.huawei.vassistant.xiaoyiapp.util.BitmapSavingToAlbum;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * 生成的形象Uri的文件工具类
 *
 */

public class SmartAvatarFileUtil {
    /**
     * Root folder for all avatar files; each picture source gets its own subfolder beneath it.
     */
    public static final String smartAvatarDir = ChatConstants.APP_DIR_PATH + File.separator + "smartAvatar";

    /**
     * 判断华为表盘是否为系统应用
     *
     * @param context 上下文
     * @return 包名是否为系统应用
     */
    public static boolean isWatchHomeSystemApp(Context context) {
        if (!PackageUtil.isSystemApp(context, "com.huawei.watch.home")) {
            VaLog.i("SmartAvatarFileUtil", "watch home is not system app");
            return false;
        }
        return true;
    }

    /**
     * 保存bitmap，并获取FileProviderUri
     *
     * @param bitmap        需要保存的Bitmap
     * @param context       上下文
     * @param pictureSource 图片来源
     * @return FileProviderUri
     */
    public static Uri saveBitmapAndGetUri(Bitmap bitmap, Context context, String pictureSource) {
        // A null context falls back to the application context, so the system-app check and URI
        // grant still have a context to use.
        if (context == null) {
            context = AppConfig.getAppContext();
        }

        // No file is written unless the watch home package is a system app, and the caller gets
        // null in that case.
        if (!isWatchHomeSystemApp(context)) {
            return null;
        }

        File filesPath = getAvatarDir(pictureSource);
        if (filesPath == null) {
            VaLog.w("SmartAvatarFileUtil", "getFileProviderUriForBitmap file directory not exists");
            return null;
        }
        // The name is the current time in milliseconds, so two saves into one folder within the
        // same millisecond share a name and the later write replaces the earlier file.
        String fileName = "smartAvatar_" + System.currentTimeMillis();
        File imagePath = new File(filesPath, fileName);
        OutputStream out = null;

        try {
            out = Files.newOutputStream(imagePath.toPath());

            // JPEG at quality 100; any transparency in the bitmap is lost because JPEG has no
            // alpha channel.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (Exception e) {
            VaLog.i("SmartAvatarFileUtil", "Error writing bitmap {}", e);

            return null;
        } finally {
            FileUtil.closeQuietly(out);
        }
        // getUriForFile resolves the provider authority against its configured paths, and throws
        // IllegalArgumentException if the file lies outside them.
        Uri uri = FileProvider.getUriForFile(context, "com.huawei.vassistant.xiaoyiapp.smartavatar.provider", imagePath);
        // 授予华为表盘读取该uri的权限
        context.grantUriPermission("com.huawei.watch.home",
            uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return uri;
    }

    /**
     * 获取对应图片来源的文件夹
     *
     * @param pictureSource 图片来源
     * @return 文件夹，不存在时为null
     */
    public static File getAvatarDir(String pictureSource) {
        // With pictureSource "selectedImage" this resolves to smartAvatarDir/selectedImage;
        // callers treat a null result as a missing folder.
        return BitmapUtil.getOrCreateDirectory(smartAvatarDir + File.separator + pictureSource);
    }

    /**
     * 保存图片到相册中
     *
     * @param bitmap 需要保存的图片
     * @return 是否保存成功
     */
    public static boolean saveBitmapToAlbum(Bitmap bitmap) {
        BitmapSavingToAlbum bitmapSavingToAlbum = new BitmapSavingToAlbum();
        boolean isSaveSuccess = bitmapSavingToAlbum.saveBitmap(bitmap,
                "xiaoyiAIGC", "/Pictures/小艺AI生成/");
        VaLog.d("SmartAvatarFileUtil", "isSaveSuccess is {}", isSaveSuccess);
        return isSaveSuccess;
    }

    /**
     * 删除对应路径文件夹下的图片
     *
     * @param pictureSource 图片来源
     */
    public static void deleteFilesInDirectory(String pictureSource) {
        // The folder is resolved through the same helper as saveBitmapAndGetUri, so deleting and
        // saving with one source act on the same folder.
        File directory = getAvatarDir(pictureSource);
        if (directory == null) {
            VaLog.w("SmartAvatarFileUtil", "tryDeleteFilesInDirectory file directory not exists");
            return;
        }
        BitmapUtil.clearDirectory(directory);
    }
}
