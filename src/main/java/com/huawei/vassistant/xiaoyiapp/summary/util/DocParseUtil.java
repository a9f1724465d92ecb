/*
 * Holds the table of supported document MIME types with their display type and size cap in MB,
 * plus helpers to find URLs in text and read a content URI's size. The static block seeds built-in
 * caps. On first use, isFileOverSize or isSupportedType calls loadDocLimits, which reads a stored
 * JSON list and lets applyDocLimit overwrite caps for types already in the table. The table and
 * the limitsLoaded flag are shared static state, so a loaded override affects every later lookup.
 */
package com.huawei.vassistant.xiaoyiapp.summary.util;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.reflect.TypeToken;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.xiaoyiapp.bean.doc.DocLimitBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文档解析工具类 提供文档URL检测、大小限制查询、URL提取等功能
 */
public class DocParseUtil {
    // MIME类型 -> (文档类型, 大小上限MB)
    public static final Map<String, Pair<String, Integer>> DOC_TYPE_LIMITS = new HashMap<>();
    /**
     * Set once by loadDocLimits and never reset, so the stored config is read at most once per
     * process unless this public field is changed from outside.
     */
    public static boolean limitsLoaded = false;
    static {
        DOC_TYPE_LIMITS.put("application/pdf", new Pair<>("PDF", 10));
        DOC_TYPE_LIMITS.put("text/plain", new Pair<>("TXT", 1));
        DOC_TYPE_LIMITS.put("application/msword", new Pair<>("WORD", 5));
        DOC_TYPE_LIMITS.put("application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                new Pair<>("WORD", 5));
        DOC_TYPE_LIMITS.put("application/vnd.ms-excel", new Pair<>("excel", 5));
        DOC_TYPE_LIMITS.put("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                new Pair<>("excel", 5));
        DOC_TYPE_LIMITS.put("application/vnd.ms-powerpoint", new Pair<>("PPT", 5));
        DOC_TYPE_LIMITS.put("application/vnd.openxmlformats-officedocument.presentationml.presentation",
                new Pair<>("PPT", 5));
    }

    /**
     * Returns every match in order of appearance, with duplicates kept, and an empty immutable
     * list for null or empty input.
     */
    public static List<String> extractUrls(String input) {
        if (TextUtils.isEmpty(input)) {
            return Collections.emptyList();
        }

        String rexp = "https?://[-A-Za-z\\d+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]";
        Pattern pt = Pattern.compile(rexp);
        Matcher mc = pt.matcher(input);
        List<String> urls = new ArrayList<>();
        while (mc.find()) {
            urls.add(mc.group());
        }
        return urls;
    }

    /**
     * Asks the content resolver for the OpenableColumns.SIZE column and returns its value, or 0
     * when there is no row or when any exception is caught; callers cannot tell an empty file from
     * a failed query.
     */
    public static long getFileSize(Context context, Uri uri) {
        long fileSize = 0;
        Cursor cursor = null;
        try {
            String[] projection = {OpenableColumns.SIZE};
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            // Only the first row is read; a null cursor or an empty result leaves the size at 0.
            if (cursor != null && cursor.moveToFirst()) {
                fileSize = cursor.getLong(cursor.getColumnIndexOrThrow(OpenableColumns.SIZE));
            }
        } catch (IllegalStateException e) {
            VaLog.error("DocParseUtil", "getFileSizeFromUri IllegalStateException");
        } catch (SecurityException e) {
            VaLog.error("DocParseUtil", "getFileSizeFromUri SecurityException");
            return fileSize;
        } catch (SQLException e) {
            VaLog.error("DocParseUtil", "getFileSizeFromUri SQLException");
            return fileSize;
        } catch (Exception e) {
            VaLog.error("DocParseUtil", "getFileSizeFromUri Exception:{}", e.getClass());
            return fileSize;
        } finally {
            // Runs on both the normal and the exception paths, so the cursor is closed even when a
            // catch branch returns early.
            if (cursor != null) {
                cursor.close();
            }
        }
        return fileSize;
    }

    public static boolean containsUrl(String input) {
        if (TextUtils.isEmpty(input)) {
            return false;
        }
        String rexp = "https?://[-A-Za-z\\d+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]";
        Pattern pt = Pattern.compile(rexp);
        Matcher mc = pt.matcher(input);
        return mc.find();
    }

    /**
     * 获取文档类型信息
     *
     * @param mimeType MIME类型
     * @return 文档类型信息
     */
    public static Pair<String, Integer> getDocTypeInfo(String mimeType) {
        // Unlike the two checks below, this does not trigger loadDocLimits; an unknown MIME type
        // gets an empty type name and a 10 MB cap.
        return DOC_TYPE_LIMITS.getOrDefault(mimeType, new Pair<>("", 10));
    }

    public static void loadDocLimits() {
        // The flag is set before parsing, so a missing or unparseable config still counts as
        // loaded and the built-in caps stay in force.
        limitsLoaded = true;

        List<DocLimitBean> limitBeans = GsonUtils.fromJsonSanitizedWithType(
            AppManager.BaseStorage.appShareKvSecondary.getString("UPLOAD_FILE_TYPE_AND_SIZE", ""),
            new TypeToken<List<DocLimitBean>>() {}.getType());
        // When the stored string yields no entries, the table is left unchanged.
        if (limitBeans == null || limitBeans.isEmpty()) {
            return;
        }
        limitBeans.forEach(limit -> applyDocLimit(limit));
    }

    /**
     * 判断文档是否超过限制
     *
     * @param fileSize 文件大小
     * @param mimeType 文件类型
     * @return 是否超过限制
     */
    public static boolean isFileOverSize(long fileSize, String mimeType) {
        VaLog.verbose("DocParseUtil", "isFileOverSize fileSize:{}, fileType:{}", fileSize, mimeType);
        if (TextUtils.isEmpty(mimeType)) {
            return false;
        }
        // Loads the stored overrides lazily so that the first size check already sees them.
        if (!limitsLoaded) {
            loadDocLimits();
        }
        Pair<String, Integer> typeInfo = DOC_TYPE_LIMITS.getOrDefault(mimeType, new Pair<>("", 10));
        // The cap is in MB; for text/plain with the default 1 MB the limit is 1,048,576 bytes, so
        // a file of exactly that size passes and one byte more is over. Unknown types fall back to
        // 10 MB.
        return fileSize > typeInfo.second * 1024 * 1024;
    }

    /**
     * 检查指定类型文档是否支持解析
     *
     * @param mimeType 文档类型
     * @return 是否支持解析
     */
    public static boolean isSupportedType(String mimeType) {
        if (!limitsLoaded) {
            loadDocLimits();
        }
        // Only the built-in keys can ever be present, because applyDocLimit updates existing
        // entries and never adds new ones.
        return DOC_TYPE_LIMITS.containsKey(mimeType);
    }

    public static void applyDocLimit(DocLimitBean limitBean) {
        // Entries for MIME types not already in the table are ignored; matching entries keep their
        // type name and take the new size.
        if (DOC_TYPE_LIMITS.containsKey(limitBean.getType())) {
            DOC_TYPE_LIMITS.put(limitBean.getType(),
                    new Pair<>(DOC_TYPE_LIMITS.get(limitBean.getType()).first, limitBean.getSize()));
        }
    }
}
