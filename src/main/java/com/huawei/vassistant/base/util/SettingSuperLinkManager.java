/*
 * Looks a query up in the system settings search provider, caches the matching entry as JSON, and
 * can open that settings page. Queries enter through search, which clears pending work and jumps
 * once a result is found, or through checkSearchResult, which only queues. Both paths go through
 * enqueueSearch, which admits a query to searchQueue and starts runSearchQueue on a background
 * executor when no run is active. For each queued query, runSearchQueue calls querySettingData,
 * whose callback removes the query and stores the result, or "" on failure, in searchResults.
 * jumpToSetting later reads that cache to build the launch intent.
 */
package com.huawei.vassistant.base.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.security.SecurityComponentUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 设置超链管理类
 *
 */
public class SettingSuperLinkManager {
    public static final String TAG = "SettingSuperLinkManager";

    private static final String SETTING_SEARCH_ACTION = "content://com.android.settings.globalsearchprovider";

    private static final String GLOBAL_SEARCH_CLICKED = "com.android.settings.GLOBAL_SEARCH_CLICKED";

    private static final String SUGGEST_INTENT_EXTRA_DATA = "suggest_intent_extra_data";

    private static final String SUGGEST_TEXT_1 = "suggest_text_1";

    // 检索队列的最大长度
    private static final int SEARCH_INFO_LIST_MAX_NUM = 10;

    /**
     * Maps each query to the JSON of the matched entry's fields, or to "" when the search failed.
     * So containsKey means the query was searched, and hasCachedResult means a match was found.
     */
    public Map<String, String> searchResults = new ConcurrentHashMap<>();

    /**
     * Pending queries, with no duplicates and at most SEARCH_INFO_LIST_MAX_NUM of them. The head
     * stays queued until its callback removes it, so it still counts as a duplicate while it runs.
     */
    public Queue<String> searchQueue = new ConcurrentLinkedQueue<>();

    /**
     * True while a runSearchQueue pass is scheduled or running; enqueueSearch reads it to decide
     * whether to start another run, and clearSearchTasks resets it.
     */
    public volatile boolean searching = false;

    public SettingSuperLinkManager() {}

    /**
     * 获取设置超链管理类
     *
     * @return 设置超链管理类
     */
    public static SettingSuperLinkManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * 清除所有设置检索任务
     */
    public void clearSearchTasks() {
        VaLog.debug(TAG, "clear setting superlink search task!");
        // Resets the flag together with the queue, so the next enqueueSearch schedules a new run.
        searching = false;
        searchQueue.clear();
    }

    /**
     * search superlink
     *
     * @param query 检索词
     */
    public void search(String query) {
        if (TextUtils.isEmpty(query)) {
            VaLog.info(TAG, "the query is empty");
            return;
        }

        // A query found earlier opens the page without touching the provider. A query that failed
        // earlier is searched again, because hasCachedResult treats "" as absent.
        if (hasCachedResult(query)) {
            VaLog.info(TAG, "do not need search again, jump to setting");
            jumpToSetting(query);
            return;
        }

        // clear=true drops queued queries and makes this the query that jumps when its search
        // succeeds.
        enqueueSearch(query, true);
    }

    public ContentValues cursorToContentValues(Cursor cursor) {
        // Copies the current row column by column according to its storage type; integers are
        // widened to long, and an unknown type is stored as null, like a NULL column.
        ContentValues values = new ContentValues();
        int columnCount = cursor.getColumnCount();
        for (int i = 0; i < columnCount; i++) {
            int type = cursor.getType(i);
            String colName = cursor.getColumnName(i);
            switch (type) {
                case Cursor.FIELD_TYPE_BLOB:
                    values.put(colName, cursor.getBlob(i));
                    break;
                case Cursor.FIELD_TYPE_STRING:
                    values.put(colName, cursor.getString(i));
                    break;
                case Cursor.FIELD_TYPE_INTEGER:
                    values.put(colName, cursor.getLong(i));
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    values.put(colName, cursor.getFloat(i));
                    break;
                case Cursor.FIELD_TYPE_NULL:
                    values.putNull(colName);
                    break;
                default:
                    values.putNull(colName);
                    break;
            }
        }
        return values;
    }

    public final void querySettingData(@NonNull final Uri uri, @NonNull String query,
        final SettingSearchCallback callback) {
        ContentResolver contentResolver = AppConfig.getAppContext().getContentResolver();
        if (contentResolver == null) {
            VaLog.error(TAG, "the setting content resolver is null");
            if (callback != null) {
                callback.queryFail();
            }
            return;
        }

        Cursor cursor = null;
        try {
            // The query text is the only selection argument and no selection string is given, so
            // the provider decides how to match it.
            cursor = contentResolver.query(uri, null, null, new String[]{query}, null);
            if (cursor == null || cursor.getCount() == 0) {
                VaLog.info(TAG, "have no setting data with query");
                if (callback != null) {
                    callback.queryFail();
                }
                return;
            }

            while (cursor.moveToNext()) {
                ContentValues values = cursorToContentValues(cursor);
                String srcTitle = "";
                if (null == values.get(SUGGEST_TEXT_1)) {
                    continue;
                } else {
                    srcTitle = values.get(SUGGEST_TEXT_1).toString().replaceAll("\\s*", "").toLowerCase(Locale.ROOT);
                }
                // Both titles are compared with all whitespace removed and lower-cased in
                // Locale.ROOT. Example: query "Wi Fi" and title "wifi" both become "wifi" and
                // match, while the title "Wi-Fi settings" does not.
                String reqTitle = query.replaceAll("\\s*", "").toLowerCase(Locale.ROOT);
                if (!TextUtils.equals(reqTitle, srcTitle)) {
                    continue;
                }
                // Only the first matching row is used; returning right after its callback still
                // closes the cursor in finally.
                String ret = GsonUtils.toJson(extractSettingData(values));
                // 取完整数据后退出循环
                if (callback != null) {
                    if (TextUtils.isEmpty(ret)) {
                        VaLog.info(TAG, "queryFail have no setting data with query");
                        callback.queryFail();
                    } else {
                        callback.querySuccess(ret);
                    }
                }
                return;
            }
            // Reached when no row's title matched the query.
            if (callback != null) {
                VaLog.info(TAG, "queryFail have no setting data with query");
                callback.queryFail();
            }
        } catch (Exception e) {
            VaLog.error(TAG, "getSettingDataToCache Exception");
            if (callback != null) {
                callback.queryFail();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public final void jumpToSetting(String query) {
        if (TextUtils.isEmpty(query)) {
            return;
        }
        if (hasCachedResult(query)) {
            String cachedData = searchResults.get(query);
            // The cache holds JSON written by querySettingData, so the map has at most the two
            // suggest keys; a key that is absent puts a null extra.
            Map<String, String> data = GsonUtils.getGson().fromJson(cachedData,
                new TypeToken<HashMap<String, String>>() {
                }.getType());
            Intent startIntent = new Intent();
            startIntent.setAction(GLOBAL_SEARCH_CLICKED);
            // NEW_TASK is needed to start an activity from the application context; combined with
            // CLEAR_TASK, it clears the target task before the page opens.
            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startIntent.putExtra(SUGGEST_TEXT_1, data.get(SUGGEST_TEXT_1));
            startIntent.putExtra(SUGGEST_INTENT_EXTRA_DATA, data.get(SUGGEST_INTENT_EXTRA_DATA));
            AmsUtil.startActivitySafely(AppConfig.getAppContext(), startIntent);
        }
    }

    public final boolean hasCachedResult(String query) {
        // Requires a non-empty value, so a query whose search failed counts as not cached.
        return searchResults.containsKey(query) && !TextUtils.isEmpty(searchResults.get(query));
    }

    /**
     * check and search superlink
     *
     * @param query 检索词
     * @return check result
     */
    public boolean checkSearchResult(String query) {
        if (TextUtils.isEmpty(query)) {
            VaLog.info(TAG, "the query is empty!");
            return false;
        }

        // An earlier search is not repeated, even a failed one; the result only reports whether
        // that search found a match.
        if (searchResults.containsKey(query)) {
            VaLog.info(TAG, "the query has searched before");
            return !TextUtils.isEmpty(searchResults.get(query));
        }

        // Queues without clearing, so it cancels no other search and triggers no jump; it returns
        // false until a later call sees the result.
        enqueueSearch(query, false);
        return false;
    }

    public final void runSearchQueue(Uri uri, boolean autoJump, String jumpQuery) {
        while (!searchQueue.isEmpty()) {
            // peek leaves the query in the queue while it is searched, so enqueueSearch still sees
            // it as a duplicate.
            final String query = searchQueue.peek();
            if (TextUtils.isEmpty(query)) {
                continue;
            }
            // querySettingData calls exactly one callback on every path before returning. Each
            // pass of the loop therefore removes the searched query once before the queue is checked again.
            querySettingData(uri, query, new SettingSearchCallback() {
                @Override
                public void queryFail() {
                    VaLog.error(TAG, "query setting fail");
                    searchQueue.remove(query);
                    searchResults.put(query, "");
                }

                @Override
                public void querySuccess(String result) {
                    searchResults.put(query, result);
                    searchQueue.remove(query);
                    VaLog.info(TAG, "query success");

                    if (autoJump && TextUtils.equals(query, jumpQuery)) {
                        VaLog.info(TAG, "jump to Setting!");
                        jumpToSetting(jumpQuery);
                    }
                }
            });
        }
        // After the queue drains, the flag is dropped. If a query entered the queue after the
        // loop's last isEmpty check, the run restarts for it with the same jump settings.
        searching = false;
        if (!searchQueue.isEmpty() && !searching) {
            searching = true;
            runSearchQueue(uri, autoJump, jumpQuery);
        }
    }

    public final void enqueueSearch(@NonNull String query, boolean clear) {
        if (clear) {
            clearSearchTasks();
        }

        if (searchQueue.contains(query)) {
            VaLog.info(TAG, "the query is already in queue");
            return;
        }

        // The count includes the query being searched, which stays at the head until its callback,
        // so at most ten are pending.
        if (searchQueue.size() >= SEARCH_INFO_LIST_MAX_NUM) {
            VaLog.info(TAG, "the query queue size is more than 10, do not search!");
            return;
        }

        Uri uri = Uri.parse(SETTING_SEARCH_ACTION).buildUpon().build();
        // Nothing is queued when SecurityComponentUtils does not accept the provider behind this
        // URI.
        if (!SecurityComponentUtils.isTrustedProvider(uri)) {
            VaLog.warn(TAG, "isSupportSystemManagerInterface uri invalid");
            return;
        }

        searchQueue.add(query);
        // An active run loops until the queue is empty, so it will pick up this query.
        if (searching) {
            return;
        }

        searching = true;

        AppExecutors.executePriority2(() -> {
            // autoJump is the clear flag and the jump target is this query. Queries added later to
            // the same run reuse these settings, so only this query can jump.
            runSearchQueue(uri, clear, query);
        }, "SettingSuperLink");
    }

    /**
     * 提取超链信息
     *
     * @param values 获取原始超链信息
     * @return 超链关键数据
     */
    public Map<String, String> extractSettingData(ContentValues values) {
        // Keeps only the two fields that jumpToSetting needs, as strings; a missing column leaves
        // its key out of the map.
        Map<String, String> map = new HashMap<>();
        try {
            if (values.get(SUGGEST_INTENT_EXTRA_DATA) != null) {
                map.put(SUGGEST_INTENT_EXTRA_DATA, values.get(SUGGEST_INTENT_EXTRA_DATA).toString());
            }

            if (values.get(SUGGEST_TEXT_1) != null) {
                map.put(SUGGEST_TEXT_1, values.get(SUGGEST_TEXT_1).toString());
            }
        } catch (Exception e) {
            VaLog.error(TAG, "transSettingData exception");
        }
        return map;
    }

    /**
     * 设置检索回调接口
     */
    public interface SettingSearchCallback {
        void queryFail();

        void querySuccess(String result);
    }

    /**
     * Holds the shared instance, created when this class is first used; the public constructor
     * still allows other instances, each with its own cache and queue.
     */
    public static class InstanceHolder {
        public static final SettingSuperLinkManager INSTANCE = new SettingSuperLinkManager();

        public static SettingSuperLinkManager getInstance() {
            return INSTANCE;
        }
    }
}
