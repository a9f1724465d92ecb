package com.huawei.filesdk;

import android.text.TextUtils;

import com.huawei.filesdk.utils.FileSearchHelper;
import com.huawei.filesdk.utils.QueryHelper;
import com.huawei.filesdk.utils.QueryManage;
import com.huawei.filesdk.utils.SdkLog;
import com.huawei.nb.searchmanager.client.model.IndexData;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchProcess {
    private static final String TAG = "FileSdk:SearchProcess:";

    /**
     * Core size 1 with an unbounded queue means the pool never grows past one thread, so the local
     * and cloud tasks run one after the other, not side by side.
     */
    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(1, 2, 10, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>());

    private static final Object OBJECT = new Object();

    private static final Lock LOCK = new ReentrantLock();

    private static final Condition CONDITION = LOCK.newCondition();

    private static volatile boolean isLocalSearchSuccess = false;

    private static volatile boolean isCloudSearchSuccess = false;

    private static String searchText;

    private static void extractedCloud(String finalAccessToken, List<IndexData> cloudSearchResult,
                                       OutputParameter outputParameter, String cloudJson, int[] searchCloudCode) {
        EXECUTOR.execute(() -> {
            SdkLog.i(TAG, "search cloud hwUid is empty = " + TextUtils.isEmpty(finalAccessToken));
            if (!TextUtils.isEmpty(finalAccessToken)) {
                long start = System.currentTimeMillis();
                searchCloudCode[0] = FileSearchHelper.cloudQuery(cloudJson, finalAccessToken,
                        cloudSearchResult, outputParameter);
                long end = System.currentTimeMillis();
                SdkLog.i(TAG, "sdk run time search cloud = " + (end - start));
                SdkLog.i(TAG, "localQuery searchCloudCode = " + searchCloudCode[0]
                        + ", cloudSearchResult size = " + cloudSearchResult.size());
            }
            // Set even when the token is empty, so the waiting caller is always released. The
            // cloud code then stays 0.
            isCloudSearchSuccess = true;
            signal();
        });
    }

    private static void extractedLocal(List<IndexData> localSearchResult, OutputParameter outputParameter,
                                       String localJson, int[] searchLocalCode) {
        EXECUTOR.execute(() -> {
            long start = System.currentTimeMillis();
            searchLocalCode[0] = FileSearchHelper.localQuery(localJson, localSearchResult, outputParameter);
            long end = System.currentTimeMillis();
            SdkLog.i(TAG, "sdk run time search local = " + (end - start));
            SdkLog.i(TAG, "localQuery searchLocalCode = " + searchLocalCode[0]
                    + ", localSearchResult size = " + localSearchResult.size());
            isLocalSearchSuccess = true;
            signal();
        });
    }

    private static int getContentHighlightNum(String content, String marker) {
        if (TextUtils.isEmpty(content)) {
            return 0;
        }
        int num = 0;
        int index = 0;
        // Counts non-overlapping matches, e.g. "<em>a</em><em>b</em>" with "<em>" gives 2. marker
        // must be non-empty, or index never advances and the loop does not end.
        while ((index = content.indexOf(marker, index)) != -1) {
            index += marker.length();
            num++;
        }
        return num;
    }

    private synchronized int searchCloud(JSONObject searchData, String accessToken, List<IndexData> localSearchResult,
                                 List<IndexData> cloudSearchResult, OutputParameter outputParameter)
            throws JSONException {
        SdkLog.i(TAG, "searchCloud start, localSearchResult size = " + localSearchResult.size()
                + ", cloudSearchResult size = " + cloudSearchResult.size());
        QueryHelper queryHelper = new QueryHelper(searchData, accessToken);
        if (!queryHelper.isSuccess()) {
            SdkLog.e(TAG, "searchCloud nlu error");
            return 2;
        }
        String localJson = queryHelper.getLocalJson();
        String cloudJson = queryHelper.getCloudJson();

        SdkLog.i(TAG, "searchCloud preprocess localJson = " + localJson);
        SdkLog.i(TAG, "searchCloud preprocess cloudJson = " + cloudJson);
        if (TextUtils.isEmpty(localJson)) {
            SdkLog.e(TAG, "searchCloud outputJson = null");
            return 2;
        }

        int[] searchLocalCode = new int[1];
        int[] searchCloudCode = new int[1];
        // Flags are reset and both tasks submitted while LOCK is held. signal() needs LOCK to call
        // signalAll, so it cannot run before await() releases it, and the wakeup cannot be lost.
        LOCK.lock();
        try {
            isLocalSearchSuccess = false;
            isCloudSearchSuccess = false;
            extractedLocal(localSearchResult, outputParameter, localJson, searchLocalCode);
            extractedCloud(accessToken, cloudSearchResult, outputParameter, cloudJson, searchCloudCode);
            // On interruption the method still waits for both tasks and then restores the
            // interrupt status.
            while (!isLocalSearchSuccess || !isCloudSearchSuccess) {
                CONDITION.await();
            }
        } catch (InterruptedException e) {
            SdkLog.e(TAG, "searchCloud lock: thread interrupted");
            while (!isLocalSearchSuccess || !isCloudSearchSuccess) {
                CONDITION.awaitUninterruptibly();
            }
            Thread.currentThread().interrupt();
        } finally {
            LOCK.unlock();
        }

        // An error code is returned only when both searches fail, and the local code wins. Codes
        // used here: 1 bad input, 2 query preparation failed, 3 no results, 0 success.
        if ((searchLocalCode[0] != 0
                && searchCloudCode[0] != 0)) {
            SdkLog.i(TAG, "searchCloud local cloud code error");
            return searchLocalCode[0];
        }
        if (localSearchResult.size() == 0 && cloudSearchResult.size() == 0) {
            SdkLog.i(TAG, "searchCloud searchResult size = 0");
            return 3;
        }
        SdkLog.i(TAG, "searchCloud search end");
        return 0;
    }

    private synchronized int searchLocal(String searchText, String accessToken, List<IndexData> localSearchResult,
                                 List<IndexData> cloudSearchResult, OutputParameter outputParameter)
            throws JSONException {
        // Kept in the static field for titleHighlighting, which reads it after both searches
        // finish.
        SearchProcess.searchText = searchText;
        SdkLog.i(TAG, "searchLocal start, localSearchResult size = " + localSearchResult.size()
                + ", cloudSearchResult size = " + cloudSearchResult.size());
        QueryManage queryManage = new QueryManage(searchText);
        int res = queryManage.nluAnalyze(accessToken);
        if (res != 0) {
            SdkLog.e(TAG, "searchLocal nlu error");
            return res;
        }
        String localJson = queryManage.getLocalJson();
        String cloudJson = queryManage.getCloudJson();

        SdkLog.i(TAG, "searchLocal preprocess localJson = " + localJson);
        SdkLog.i(TAG, "searchLocal preprocess cloudJson = " + cloudJson);
        if (TextUtils.isEmpty(localJson)) {
            SdkLog.e(TAG, "searchLocal outputJson = null");
            return 2;
        }

        int[] searchLocalCode = new int[1];
        int[] searchCloudCode = new int[1];
        LOCK.lock();
        try {
            isLocalSearchSuccess = false;
            isCloudSearchSuccess = false;
            extractedLocal(localSearchResult, outputParameter, localJson, searchLocalCode);
            extractedCloud(accessToken, cloudSearchResult, outputParameter, cloudJson, searchCloudCode);
            while (!isLocalSearchSuccess || !isCloudSearchSuccess) {
                CONDITION.await();
            }
        } catch (InterruptedException e) {
            SdkLog.e(TAG, "searchLocal lock: thread interrupted");
            while (!isLocalSearchSuccess || !isCloudSearchSuccess) {
                CONDITION.awaitUninterruptibly();
            }
            Thread.currentThread().interrupt();
        } finally {
            LOCK.unlock();
        }

        // Highlighting and sorting run only after both lists are filled.
        titleHighlighting(localSearchResult);
        titleHighlighting(cloudSearchResult);

        if ((searchLocalCode[0] != 0
                && searchCloudCode[0] != 0)) {
            SdkLog.i(TAG, "searchLocal local cloud code error");
            return searchLocalCode[0];
        }
        if (localSearchResult.size() == 0 && cloudSearchResult.size() == 0) {
            SdkLog.i(TAG, "searchLocal searchResult size = 0");
            return 3;
        }
        SdkLog.i(TAG, "searchLocal search end");
        return 0;
    }

    private static void signal() {
        synchronized (OBJECT) {
            // Wakes the caller only once both tasks have finished. The first task to finish
            // returns here without signalling.
            if (!isLocalSearchSuccess || !isCloudSearchSuccess) {
                return;
            }
            LOCK.lock();
            try {
                CONDITION.signalAll();
            } finally {
                LOCK.unlock();
            }
        }
    }

    /**
     * highlighting uses '*' for a highlight start and '&' for its end. Every other char moves flag
     * one position along title. After an end marker, tagging continues while the highlighted text
     * plus the following chars still occur in searchText. Example: search "report", "re*po&rt"
     * tags "po", then "r" and "t", because "port" is in "report".
     */
    private static Boolean[] titleHighlight(String searchText, String title, String highlighting) {
        char[] h = highlighting.toCharArray();
        Boolean[] tag = new Boolean[title.length()];
        Arrays.fill(tag, false);
        int flag = -1;
        String highlightedText = "";
        boolean isHighlight = false;
        boolean isColor = false;
        boolean isAddition = false;
        for (int i = 0; i < h.length; i++) {
            if ('*' == (h[i])) {
                if (isHighlight) {
                    isHighlight = false;
                    highlightedText = "";
                }
                isColor = false;
                isAddition = true;
            } else if ('&' == (h[i])) {
                isAddition = false;
                isColor = true;
            } else {
                if (isAddition || isColor) {
                    if (!isAddition && isColor) {
                        isHighlight = true;
                    }
                    // The run stops at the first char that would make the accumulated text no
                    // longer a substring of searchText.
                    if (isColor && !searchText.contains(highlightedText + h[i])) {
                        flag++;
                        isHighlight = false;
                        isAddition = false;
                        isColor = false;
                        highlightedText = "";
                        continue;
                    }
                    highlightedText += h[i];
                    flag++;
                    tag[flag] = true;
                } else {
                    flag++;
                }
            }
        }
        return tag;
    }

    private static void titleHighlighting(List<IndexData> localSearchResult) {
        SdkLog.i(TAG, "titleHighlighting");
        if (localSearchResult == null || localSearchResult.size() == 0) {
            SdkLog.i(TAG, "titleHighlighting localSearchResult size = 0");
            return;
        }
        if (TextUtils.isEmpty(searchText)) {
            SdkLog.i(TAG, "titleHighlighting searchText = null");
            return;
        }
        for (IndexData data : localSearchResult) {
            // Preset so entries skipped below still carry the key the sort reads.
            data.put("h_file_sdk_title_num", 0);
            data.put("h_file_sdk_content_num", getContentHighlightNum(data.getAsString("content"),
                  "<em>"));
            String lastModifiedTimeStr = data.getAsString("lastModifiedTime");
            long timeLong = 0;
            if (!TextUtils.isEmpty(lastModifiedTimeStr)) {
                // A non-numeric value throws NumberFormatException out of this method.
                timeLong = Long.parseLong(lastModifiedTimeStr);
            }
            data.put("h_file_sdk_time", timeLong);
            final String h_title = "h_title";
            final String HIGHTLIGHT_START = "<em>";
            final String HIGHTLIGHT_END = "</em>";
            String titleHighlighting = data.getAsString(h_title);
            String title = data.getAsString("suggest_text_1");
            if (TextUtils.isEmpty(titleHighlighting)) {
                continue;
            }
            // Literal '*' and '&' are moved to placeholders before the tags become single-char
            // markers. The last replaceAll at the end restores them.
            titleHighlighting = titleHighlighting.replaceAll("\\*", "\u0001")
                    .replaceAll("&", "\u0002")
                    .replaceAll(HIGHTLIGHT_START, "*")
                    .replaceAll(HIGHTLIGHT_END, "&");

            char[] t = title.toCharArray();
            Boolean[] tFlag = titleHighlight(searchText, title, titleHighlighting);
            String searchTextReserve = new StringBuffer(searchText).reverse().toString();
            String titleReverse = new StringBuffer(title).reverse().toString();
            String titleHighlightingReverse = new StringBuffer(titleHighlighting).reverse().toString();
            // Reversing the string puts the end marker before each run. This swaps '*' and '&',
            // using "<em>" as a temporary, so the reversed text reads start-then-end again.
            titleHighlightingReverse = titleHighlightingReverse.replaceAll("\\*", HIGHTLIGHT_START)
                    .replaceAll("&", "*")
                    .replaceAll(HIGHTLIGHT_START, "&");
            // The reverse pass extends highlights leftward, as the forward pass extends them
            // rightward. Example: search "report", "myre<em>port</em>" also gets "re" tagged.
            Boolean[] tFlagReverse = titleHighlight(searchTextReserve, titleReverse, titleHighlightingReverse);
            // Arrays.asList is backed by the array, so this reverses tFlagReverse in place and
            // lines it up with title indices.
            Collections.reverse(Arrays.asList(tFlagReverse));
            String newTitle = "";
            int titleNum = 0;
            // Each flagged char is wrapped on its own, e.g. "ab" fully flagged becomes
            // "<em>a</em><em>b</em>" with titleNum 2.
            for (int i = 0; i < t.length; i++) {
                if (tFlag[i] || tFlagReverse[i]) {
                    newTitle += ("*" + t[i] + "&");
                    titleNum++;
                } else {
                    newTitle += t[i];
                }
            }
            data.put("h_file_sdk_title_num", titleNum);
            data.put(h_title, newTitle.replaceAll("\\*", HIGHTLIGHT_START)
                    .replaceAll("&", HIGHTLIGHT_END)
                    .replaceAll("\u0001", "*")
                    .replaceAll("\u0002", "&"));
        }
        // 排序
        localSearchResult.sort((IndexData s1, IndexData s2) -> {
            // Descending order: most highlighted title chars first, then most content highlights,
            // then newest modification time.
            int temp = -Integer.compare(s1.getAsInteger("h_file_sdk_title_num"),
                    s2.getAsInteger("h_file_sdk_title_num"));
            if (temp != 0) {
                return temp;
            }
            temp = -Integer.compare(s1.getAsInteger("h_file_sdk_content_num"),
                    s2.getAsInteger("h_file_sdk_content_num"));
            if (temp != 0) {
                return temp;
            }
            return -Long.compare(s1.getAsLong("h_file_sdk_time"), s2.getAsLong("h_file_sdk_time"));
        });
    }

    public synchronized int search(String jsonStr, String accessToken, List<IndexData> localSearchResult,
                                 List<IndexData> cloudSearchResult, OutputParameter outputParameter)
            throws JSONException {
        if (TextUtils.isEmpty(jsonStr) || localSearchResult == null || outputParameter == null) {
            SdkLog.e(TAG, "queryJson == null || searchResult == null || outputParameter == null");
            return 1;
        }
        SdkLog.i(TAG, "search queryJson = " + jsonStr);
        // Malformed jsonStr throws JSONException to the caller and does not return 1.
        JSONObject searchData = new JSONObject(jsonStr).optJSONObject("searchFileParams");
        if (searchData == null) {
            SdkLog.e(TAG, "searchFileParams = null");
            return 1;
        }
        String searchText = searchData.optString("searchFileKeyword");
        if (TextUtils.isEmpty(searchText)) {
            SdkLog.e(TAG, "searchFileKeyword = null");
            return 1;
        }
        JSONArray typeArray = searchData.optJSONArray("fileType");
        // A non-empty fileType array routes to the QueryHelper path. Otherwise the keyword goes
        // through QueryManage NLU analysis.
        if (typeArray != null && typeArray.length() != 0) {
            return searchCloud(searchData, accessToken, localSearchResult, cloudSearchResult, outputParameter);
        }
        return searchLocal(searchText, accessToken, localSearchResult, cloudSearchResult, outputParameter);
    }
}
