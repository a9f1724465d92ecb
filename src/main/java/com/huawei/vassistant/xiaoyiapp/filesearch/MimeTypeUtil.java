/*
 * Maps file extensions to a MIME type and a small category code, and extracts the extension from a
 * path to look them up. A static block fills typeMap, keyed by upper-case extensions. Each lookup
 * normalizes the path to Unicode NFC, takes the text after the last dot, upper-cases it with
 * Locale.ROOT and uses it as the key. Failed lookups return defaultType. Codes are 0 presentation,
 * 1 word processing, 2 spreadsheet, 3 PDF and 4 plain text; FileBean turns them into icons.
 */
package com.huawei.vassistant.xiaoyiapp.filesearch;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.util.VaLog;

import java.text.Normalizer;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 文件类型工具类
 *
 */
public class MimeTypeUtil {
    /**
     * Keyed by upper-case extension without the dot. It is public and mutable, so a registerType
     * call after class load extends or replaces entries for every caller.
     */
    public static final HashMap<String, Pair<String, Integer>> typeMap = new HashMap<>(32);
    /**
     * Returned for null, dotless or unregistered paths. The code -1 matches no case in
     * FileBean.getDrawableRes, which then falls back to the unknown icon.
     */
    public static final Pair<String, Integer> defaultType = new Pair<>("*/*", -1);

    static {
        // Several extensions share one MIME type (PPS, PPT and POT all map to the PowerPoint
        // type), so the reverse lookup from MIME type to extension is ambiguous.
        registerType("PPS", "application/vnd.ms-powerpoint", 0);
        registerType("PPT", "application/vnd.ms-powerpoint", 0);
        registerType("PPTX", "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                0);
        registerType("PPTM", "application/vnd.ms-powerpoint.presentation.macroEnabled.12", 0);
        registerType("PPSM", "application/vnd.ms-powerpoint.slideshow.macroEnabled.12", 0);
        registerType("POTM", "application/vnd.ms-powerpoint.presentation.macroEnabled.12", 0);
        registerType("DPS", "application/dps", 0);
        registerType("DPT", "application/dpt", 0);
        registerType("POT", "application/vnd.ms-powerpoint", 0);
        registerType("POTX", "application/vnd.openxmlformats-officedocument.presentationml.template",
                0);
        registerType("PPSX", "application/vnd.openxmlformats-officedocument.presentationml.slideshow",
                0);

        registerType("DOCX", "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                1);
        registerType("DOC", "application/msword", 1);
        registerType("DOCM", "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                1);
        registerType("DOTM", "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                1);
        registerType("WPT", "application/wpt", 1);
        registerType("RTF", "application/rtf", 1);
        registerType("WPS", "application/vnd.ms-works", 1);
        registerType("DOTX", "application/vnd.openxmlformats-officedocument.wordprocessingml.template",
                1);
        registerType("DOT", "application/msword", 1);

        registerType("XLS", "application/vnd.ms-excel", 2);
        registerType("XLSX", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                2);
        registerType("XLSM", "application/vnd.ms-excel.sheet.macroEnabled.12", 2);
        registerType("XLTM", "application/vnd.ms-excel.template.macroEnabled.12", 2);
        registerType("ET", "application/et", 2);
        registerType("XLT", "application/vnd.ms-excel", 2);
        registerType("XLTX", "application/vnd.openxmlformats-officedocument.spreadsheetml.template",
                2);
        registerType("CSV", "text/comma-separated-values", 2);

        registerType("PDF", "application/pdf", 3);

        registerType("TXT", "text/plain", 4);
        registerType("TEXT", "text/plain", 4);
    }

    /**
     * Registering an extension a second time replaces its earlier pair.
     */
    public static void registerType(String extension, String mimeType, int fileType) {
        typeMap.put(extension, new Pair<>(mimeType, fileType));
    }

    /**
     * 判定文件是否具备可解析的后缀名
     *
     * @param filePath 文件路径。可为全路径
     * @return true：有后缀名可进一步判断
     */
    public static boolean hasExtension(String filePath) {
        // A null path stays null after normalizing, and null or blank paths are rejected before
        // any dot is searched for.
        String normalizedPath = normalizePath(filePath);
        if (normalizedPath == null || normalizedPath.trim().isEmpty()) {
            return false;
        }
        // The last dot anywhere in the path counts, including a dot inside a directory name.
        int dotIdx = normalizedPath.lastIndexOf(".");
        if (dotIdx < 0) {
            return false;
        }
        // This holds whenever a dot was found, so a path ending in "." counts as having an
        // extension, an empty one.
        return normalizedPath.length() >= dotIdx + 1;
    }

    /**
     * 获取mime对应的后缀。
     *
     * @param mime 支持文档解析的mime
     * @return mime: 后缀
     */
    public static String getExtensionForMime(String mime) {
        // When several extensions share the MIME type, HashMap iteration order decides which one
        // is returned. A null or unknown MIME type gives "".
        for (Map.Entry<String, Pair<String, Integer>> entry : typeMap.entrySet()) {
            if (TextUtils.equals(mime, entry.getValue().first)) {
                return entry.getKey();
            }
        }
        return "";
    }

    /**
     * 获取文件后缀，并转为大写
     *
     * @param filePath 文件路径。可为全路径
     * @return 缺省情况下，返回空
     */
    public static String getFileExtension(String filePath) {
        String normalizedPath = normalizePath(filePath);
        if (!hasExtension(normalizedPath)) {
            return "";
        }
        // Example: "/docs/Report.docx" gives "DOCX", while "notes." gives "".
        return normalizedPath.substring(normalizedPath.lastIndexOf(".") + 1).toUpperCase(Locale.ROOT);
    }

    /**
     * 获取类型信息
     *
     * @param filePath 文件路径。可为全路径
     * @return 具体类型信息对，左边为mime类型，右边为文件类型。缺省情况下，返回*&#47;*，文件类型缺省。
     */
    @NonNull
    public static Pair<String, Integer> getTypeInfo(String filePath) {
        String normalizedPath = normalizePath(filePath);
        if (!hasExtension(normalizedPath)) {
            // Logs the raw input path before falling back to the default pair.
            VaLog.i("MimeTypeUtil", "error filePath {}", filePath);
            return defaultType;
        }
        String subFileTypeName = normalizedPath.substring(normalizedPath.lastIndexOf(".") + 1);
        // Example: "a/b.Pdf" looks up "PDF" and yields ("application/pdf", 3); "a/b.zip" yields
        // defaultType.
        return typeMap.getOrDefault(subFileTypeName.toUpperCase(Locale.ROOT), defaultType);
    }

    public static String normalizePath(String filePath) {
        // 统一为NFC形式
        if (filePath == null) {
            return null;
        }
        // NFC composes a base letter plus combining mark into one code point, so the same name
        // arriving in different Unicode forms yields the same extension text.
        return Normalizer.normalize(filePath, Normalizer.Form.NFC);
    }
}
