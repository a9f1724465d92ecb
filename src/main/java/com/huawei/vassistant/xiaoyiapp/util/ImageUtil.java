/*
 * Finds the most recently modified image in the camera folder and the screenshot folder through
 * MediaStore. Each folder path becomes a bucket id, and each id is queried for its single newest
 * row. The two results are compared by modification time. The result pairs that time with the row
 * id as a string, or is null when neither folder yields a row.
 */
package com.huawei.vassistant.xiaoyiapp.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.VaLog;

import java.io.File;
import java.util.Locale;

/**
 * ImageUtil
 *
 */
public class ImageUtil {
    private static final String TAG = "ImageUtil";

    /**
     * Read once when the class loads; every folder path here is built from it.
     */
    public static final String externalStorageDir = Environment.getExternalStorageDirectory().toString();

    /**
     * findLatestImage
     *
     * @param context context
     * @return Pair<Long, String>
     */
    @Nullable
    public static Pair<Long, String> findLatestImage(Context context) {
        String cameraDir = externalStorageDir + "/DCIM/Camera";

        String[] cameraIds = {computeBucketId(cameraDir)};
        // Each array holds one id, which fills the single ? placeholder in the query's selection.
        String[] screenshotsIds = {computeBucketId(getScreenshotDir())};

        Pair<Long, String> latestImg = pickNewer(
                queryLatestImage(context, cameraIds),
                queryLatestImage(context, screenshotsIds));

        return latestImg;
    }

    // bucket_id 取目录路径转小写后的hashCode
    public static String computeBucketId(String s) {
        // Locale.ENGLISH keeps the lowercasing independent of the device locale, so the same path
        // gives the same id on every device.
        return String.valueOf(s.toLowerCase(Locale.ENGLISH).hashCode());
    }

    // 挑选时间较近的图片
    @Nullable
    public static Pair<Long, String> pickNewer(Pair<Long, String> img1,
                                                Pair<Long, String> img2) {
        // A null side means that folder returned no image; if both are null, the result is null.
        if (img1 == null || img2 == null) {
            if (img1 != null) {
                return img1;
            }
            return img2;
        }

        long imgTime1 = img1.first;
        long imgTime2 = img2.first;

        // Only a strictly greater time wins, so on equal times img2 is returned, which is the
        // screenshot result in findLatestImage.
        if (imgTime1 > imgTime2) {
            return img1;
        }

        return img2;
    }

    // 查询bucket内最新照片
    public static Pair<Long, String> queryLatestImage(Context context, String[] bucketIds) {
        Cursor cursor = null;
        final String[] IMAGE_PROJECTION = new String[]{
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATE_MODIFIED,
        };

        final String selection = MediaStore.Images.Media.BUCKET_ID  + " = ?";
        // 查询图片按照修改时间降序排序
        final String sortField = MediaStore.Images.Media.DATE_MODIFIED;

        Bundle queryArgs = new Bundle();
        queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[]{sortField});
        queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
        // With the descending sort, a limit of 1 leaves at most the newest row.
        queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, 1);
        queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection);
        queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, bucketIds);

        try {
            cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                IMAGE_PROJECTION,
                queryArgs,
                null);

            if (cursor != null && cursor.moveToFirst()) {
                // A missing column makes getColumnIndexOrThrow throw IllegalArgumentException,
                // which is caught below and logged, and null is returned.
                int timeIndex = cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[1]);
                int idIndex = cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[0]);
                long time = cursor.getLong(timeIndex);
                String id = cursor.getString(idIndex);
                return new Pair<>(time, id);
            }
        } catch (IllegalArgumentException e) {
            VaLog.error(TAG, "parse image failed");
        } finally {
            // Runs on every path, including the return inside try, so the cursor is closed before
            // the method returns.
            closeCursor(cursor);
        }
        return null;
    }

    // 获取截图目录，优先使用/DCIM/Screenshots，不存在时使用/Pictures/Screenshots
    public static String getScreenshotDir() {
        String dcimScreenshotDir = externalStorageDir + "/DCIM/Screenshots";
        File file = new File(dcimScreenshotDir);
        // The fallback path is returned without checking that it exists.
        if (!file.exists()) {
            return externalStorageDir + "/Pictures/Screenshots";
        }

        return dcimScreenshotDir;
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }
}
