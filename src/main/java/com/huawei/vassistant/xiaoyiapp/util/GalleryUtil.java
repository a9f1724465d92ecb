/*
 * Opens the device gallery app to pick images, and copies an image from a content URI into the
 * shared Pictures collection. getPhotoPackageName looks up the gallery package once through
 * checkPackageInstalled and caches it in a static field. createPickImageIntent sends a GET_CONTENT
 * image intent to that package and adds multi-select extras through setMultiSelectExtras;
 * startPickImage launches the intent for a result. saveImageToGallery works on its own through the
 * ContentResolver, streaming bytes from the source URI into a newly inserted MediaStore row.
 */
package com.huawei.vassistant.xiaoyiapp.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.huawei.agconnect.apms.Agent;
import com.huawei.vassistant.base.log.VaTrace;
import com.huawei.vassistant.base.util.VaLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 提供系统相册能力预留接口
 */
public class GalleryUtil {
    /**
     * Cached gallery package name. It stays null or empty when no candidate is installed, so every
     * later getPhotoPackageName call repeats the lookup.
     */
    public static String photoPackageName;

    /**
     * Returns the given name if the package manager knows it and an empty string otherwise, never
     * null. Lookup failures and runtime errors are only logged.
     */
    public static String checkPackageInstalled(PackageManager pm, String name) {
        try {
            PackageInfo packageInfo = pm.getPackageInfo(name, 0);
            if (packageInfo != null) {
                return name;
            }
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            VaTrace.logInfo("GalleryUtil", "getPhotoPackageName NameNotFoundException");
        }
        return "";
    }

    /**
     * 获取相册的包名
     *
     * @return 相册包名
     */
    public static String getPhotoPackageName() {
        // Both candidates are queried on every uncached call, and the first one checked wins when
        // both are installed.
        if (TextUtils.isEmpty(photoPackageName)) {
            PackageManager pm = Agent.getContext().getPackageManager();
            String huaweiPhotoPkg = checkPackageInstalled(pm, "com.huawei.photos");
            String androidPhotoPkg = checkPackageInstalled(pm, "com.android.gallery3d");
            if (!TextUtils.isEmpty(huaweiPhotoPkg)) {
                photoPackageName = huaweiPhotoPkg;
            } else if (!TextUtils.isEmpty(androidPhotoPkg)) {
                photoPackageName = androidPhotoPkg;
            } else {
                VaTrace.logInfo("GalleryUtil", "cannot getPhotoPackageName");
            }
        }
        return photoPackageName;
    }

    /**
     * 创建相册 intent
     *
     * @param ctx   上下文
     * @param count 最大图像数量
     * @return intent
     */
    public static Intent createPickImageIntent(Context ctx, int count) {
        // Returns null both for a null context and when no gallery package is found, so callers
        // must check for null. The context is not used after this check.
        if (ctx == null) {
            return null;
        }
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        String selectPackageName = getPhotoPackageName();
        if (TextUtils.isEmpty(selectPackageName)) {
            return null;
        }
        // Restricting the intent to one package sends it straight to that app instead of showing a
        // chooser.
        intent.setPackage(selectPackageName);
        intent.setType("image/*");
        setMultiSelectExtras(intent, count);
        return intent;
    }

    /**
     * 拉起系统相册
     *
     * @param activity
     *            当前 activity
     * @param photoCount
     *            最大图像数量
     */
    public static void startPickImage(Activity activity, int photoCount) {
        // A null activity also yields a null intent here, so the method returns before using the
        // activity.
        Intent albumIntent = createPickImageIntent(activity, photoCount);
        if (albumIntent == null) {
            return;
        }
        try {
            // The request code 30000 identifies this result in the activity's onActivityResult.
            activity.startActivityForResult(albumIntent, 30000);
        } catch (ActivityNotFoundException e) {
            VaTrace.logInfo("GalleryUtil", "ActivityNotFoundException");
            // With no matching activity, the hosting activity is closed instead of being left
            // open.
            activity.finish();
        }
    }

    /**
     * 转存图片至相册
     *
     * @param context 上下文
     * @param sandboxUri sandboxUri
     * @return true/false 成功或者失败
     */
    public static boolean saveImageToGallery(Context context, Uri sandboxUri) {
        ContentResolver resolver = context.getContentResolver();

        // Failures in openInputStream, such as a missing file, are caught by the outer catch and
        // return false.
        try (InputStream inputStream = resolver.openInputStream(sandboxUri)) {
            if (inputStream == null) {
                VaLog.i("GalleryUtil", "open input stream failed");
                return false;
            }

            ContentValues values = new ContentValues();
            // The copy is named by the current time in milliseconds, as xiaoyi_<millis>.jpg, and
            // is always tagged JPEG whatever the source format.
            String fileName =
                    "xiaoyi_" + System.currentTimeMillis() + ".jpg";
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // RELATIVE_PATH puts the file under Pictures. This MediaStore column exists from
            // Android 10 (API 29).
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            if (imageUri == null) {
                VaLog.error("GalleryUtil", "empty image uri");
                return false;
            }
            try (OutputStream outputStream = resolver.openOutputStream(imageUri)) {
                if (outputStream == null) {
                    VaLog.i("GalleryUtil", "empty outputStream");
                    // Deletes the row just inserted, so a failed copy leaves no empty gallery
                    // entry.
                    resolver.delete(imageUri, null, null);
                    return false;
                }
                byte[] buffer = new byte[1024];
                int bytesRead;
                // Copies in 1 KB chunks until read returns -1. A read error here goes to the inner
                // catch, which also removes the row.
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
                outputStream.flush();
                VaLog.d("GalleryUtil", "save pic to gallery success");
                // If closing the output stream throws after this return, the inner catch still
                // runs: it deletes the row and the method returns false.
                return true;
            } catch (IOException e) {
                VaLog.error("GalleryUtil", "IOException: write failed");
                resolver.delete(imageUri, null, null);
            }
            return false;
        } catch (IOException e) {
            VaLog.error("GalleryUtil", "IOException: read sandbox uri failed", e);
            return false;
        }
    }

    /**
     * 设置多选开关
     *
     * @param intent 相册 intent
     * @param count 最大图像数量
     */
    public static void setMultiSelectExtras(Intent intent, int count) {
        // 添加多选开关
        if (count > 1) {
            // For a count of 1 or less no extras are added, and the gallery stays in single-select
            // mode. Above 1, the limit is passed in max-select-count, and LOCAL_ONLY restricts
            // picking to items stored on the device.
            intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
            intent.putExtra("max-select-count", count);
            intent.putExtra("android.intent.extra.LOCAL_ONLY", true);
        }
    }
}
