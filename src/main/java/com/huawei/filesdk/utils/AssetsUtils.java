/*
 * Loads two asset files into static state shared under one lock object. initNluSourceList reads
 * source_not_nlu.txt line by line into nluNotSources. initSourceList parses a JSON config into
 * sourceMap, which maps a Chinese source name to wildcard path patterns, and sources, which maps a
 * bare path fragment back to that name. isLoadSource reports true only after both loads have left
 * their data non-empty. The lookup methods read the loaded maps, and getSourceMap resolves aliases
 * from a fixed table.
 */
package com.huawei.filesdk.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssetsUtils {
    private static final String TAG = "FileSdk:AssetsUtils:";
    private static final String FILE_JSON = "filemanager_recentConfig.txt";
    /**
     * Guards every read and write of the loaded lists and maps; the init methods also hold the
     * class lock.
     */
    private static final Object object = new Object();
    /**
     * Source name to patterns of the form "*fragment*"; replaced during initSourceList.
     */
    private static Map<String, List<String>> sourceMap = new HashMap<>();

    /**
     * Path fragment, with asterisks stripped, to source name; used by getSourceKey for substring
     * matching.
     */
    private static Map<String, String> sources = new HashMap<>();

    static List<String> nluNotSources = new ArrayList<>();

    /**
     * Maps alias names to one canonical source name; getSourceMap returns an unmapped key
     * unchanged.
     */
    static Map<String, String> hashMap = new HashMap<String, String>() {
        {
            put("邮箱", "邮件");
            put("电子邮件", "邮件");
            put("电子邮箱", "邮件");
            put("浏览器", "华为浏览器");
            put("夸克浏览器", "夸克");
        }
    };

    /**
     * Returns the shared list itself, so callers see later reloads and any changes they make
     * affect it.
     */
    public static List<String> getNluNotSources() {
        return nluNotSources;
    }

    /**
     * Each call clears the list first, so a failed read leaves it holding only the lines read
     * before the failure.
     */
    public static synchronized void initNluSourceList(Context context) {
        synchronized (object) {
            if (context == null) {
                SdkLog.e(TAG, "initNluSourceList context == null");
                return;
            }
            nluNotSources.clear();
            InputStream is = null;
            BufferedReader bufRead = null;
            try {
                is = context.getAssets().open("source_not_nlu.txt");
                bufRead = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
                String line;
                // Every line is kept as read, including empty lines.
                while ((line = bufRead.readLine()) != null) {
                    nluNotSources.add(line);
                }
                SdkLog.i(TAG, "initNluSourceList nluNotSources size = " + nluNotSources.size());
            } catch (IOException e) {
                SdkLog.e(TAG, "initNluSourceList error");
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (bufRead != null) {
                        bufRead.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Both maps are cleared first; an early return for a missing RecentSource or an empty
     * sourceList leaves them empty, which makes isLoadSource false.
     */
    public static synchronized void initSourceList(Context context) {
        synchronized (object) {
            if (context == null) {
                SdkLog.e(TAG, "context == null");
                return;
            }
            sourceMap.clear();
            sources.clear();
            StringBuilder stringBuilder = new StringBuilder();
            InputStream is = null;
            BufferedReader bufRead = null;
            try {
                is = context.getAssets().open(FILE_JSON);
                bufRead = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
                String line;
                while ((line = bufRead.readLine()) != null) {
                    stringBuilder.append(line);
                }
                JSONObject root = new JSONObject(stringBuilder.toString());
                SdkLog.i(TAG, "json version = " + root.optString("version"));
                JSONObject recentSource = root.optJSONObject("RecentSource");
                if (recentSource == null) {
                    SdkLog.e(TAG, "recentSource = null");
                    return;
                }
                JSONArray sourceList = recentSource.optJSONArray("sourceList");
                if (sourceList == null || sourceList.length() == 0) {
                    SdkLog.e(TAG, "sourceList = null");
                    return;
                }
                // Replaces the map object instead of reusing the cleared one; a JSONException
                // partway through the loop keeps the entries already added but skips the Quark
                // entry below.
                sourceMap = new HashMap<>();
                for (int i = 0; i < sourceList.length(); i++) {
                    JSONObject source = sourceList.getJSONObject(i);
                    if (source == null) {
                        SdkLog.e(TAG, "source = null");
                        continue;
                    }
                    // Entries lacking a name object, a Zh_CN value or a non-empty path array are
                    // skipped, not treated as errors.
                    JSONObject name = source.optJSONObject("name");
                    if (name == null) {
                        SdkLog.e(TAG, "name = null");
                        continue;
                    }
                    String zhCn = name.optString("Zh_CN");
                    if (TextUtils.isEmpty(zhCn)) {
                        SdkLog.e(TAG, "zhCn = null");
                        continue;
                    }

                    // The config key is read as spelled here, "parth".
                    JSONArray path = source.optJSONArray("parth");
                    if (path == null || path.length() == 0) {
                        SdkLog.e(TAG, "parth = null");
                        continue;
                    }
                    List<String> list = new ArrayList<>();
                    for (int j = 0; j < path.length(); j++) {
                        // Asterisks are stripped and then added back at both ends, so
                        // "*Download/App" yields the pattern "*Download/App*" and the fragment key
                        // "Download/App".
                        String parthValue = path.getString(j).replaceAll("\\*", "");
                        list.add("*" + parthValue + "*");
                        // A fragment listed under two names maps to whichever entry comes later.
                        sources.put(parthValue, zhCn);
                    }
                    // A repeated Zh_CN name replaces the earlier pattern list, although its
                    // fragments stay in sources.
                    sourceMap.put(zhCn, list);
                }
                // Added after the config entries, so it overrides any Quark entry from the file.
                sourceMap.put("夸克", Collections.singletonList("*Quark/Download*"));
                sources.put("Quark/Download", "夸克");
                SdkLog.i(TAG, "sourceMap size = " + (sourceMap == null ? 0 : sourceMap.size()));
            } catch (IOException | JSONException e) {
                SdkLog.e(TAG, "whiteHash error");
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (bufRead != null) {
                        bufRead.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * True only when both the source map and the non-NLU list are non-empty, so both init methods
     * must have succeeded.
     */
    public static boolean isLoadSource() {
        boolean isLoadSource = false;
        synchronized (object) {
            if (sourceMap != null && sourceMap.size() != 0 && nluNotSources != null
                    && nluNotSources.size() != 0) {
                isLoadSource = true;
            }
        }
        return isLoadSource;
    }

    public static List<String> getSourceValue(String key) {
        synchronized (object) {
            // A missing key yields a new empty list rather than null.
            return sourceMap.getOrDefault(key, new ArrayList<>());
        }
    }

    /**
     * Returns the name of the first fragment contained in the path, or an empty string; when
     * several fragments match, which one wins depends on HashMap iteration order.
     */
    public static String getSourceKey(String path) {
        String key = "";
        synchronized (object) {
            for (String source : sources.keySet()) {
                if (path.contains(source)) {
                    key = sources.getOrDefault(source, "");
                    break;
                }
            }
        }
        return key;
    }

    public static String getSourceMap(String key) {
        synchronized (object) {
            return hashMap.getOrDefault(key, key);
        }
    }
}
