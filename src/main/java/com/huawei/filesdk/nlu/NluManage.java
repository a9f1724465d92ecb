/*
 * Sends a query to the NLU plugin's searchFile and turns the reply's nlpResults into search
 * restrictions: file types, file sources, a time range and content keywords. The constructor does
 * all the work. It splits the segmented text and its part-of-speech tags into parallel arrays,
 * then reads the time, type, source and file-name detections. Each time it cuts the recognised
 * phrases out of those arrays, so the leftover segments can serve as keywords. The getters only
 * read the resulting fields. getContent also rebuilds fileNameStandby, so getFileNameStandby
 * returns something only after getContent has run.
 */
package com.huawei.filesdk.nlu;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.huawei.filesdk.utils.AssetsUtils;
import com.huawei.filesdk.utils.SdkLog;
import com.huawei.hiai.nlu.service.NluPluginService;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NluManage {
    private static final String TAG = "FileSdk:NluManage:";
    /**
     * Default type list, returned by getFileType when no specific type is detected. isRestriction
     * compares its count of five with the detected list.
     */
    private static final String fileTypeAll = "ppt|word|excel|pdf|txt";
    /**
     * Cap on the number of terms in the arrays getContent builds.
     */
    private static final int MAX_SIZE = 20;

    /**
     * splitText and splitNature are parallel, so nature i tags segment i. Every method that
     * rewrites one of them rebuilds both together to keep the lengths equal.
     */
    String[] splitText;
    String[] splitNature;

    private boolean isSuccess = false;

    private String fileType;
    private String fileSource;
    /**
     * Single-character segments gathered by getContent. It stays null until getContent passes its
     * early return.
     */
    private JSONArray fileNameStandby;
    private String fileName;
    /**
     * mStartDate and mEndDate hold "yyyy-MM-dd HH:mm:ss" strings built by detectTime and parsed
     * later by convertToTimestamp.
     */
    private String mStartDate;
    private String mEndDate;

    /**
     * Only the first character of a segment's nature is checked against this set in getContent, so
     * a tag such as "mq" is excluded because it starts with "m".
     */
    private static final Set<String> DELETE_NATURE = new HashSet<String>() {
        {
            add("f");
            add("b");
            add("m"); //量词和数量词标记
            add("d");
            add("r");
            add("u");
            add("p");
            add("w");
            add("e"); //叹词
            add("y"); //语气词
        }
    };

    /**
     * Filler words such as search verbs and storage places. They match only a whole segment, never
     * a substring. detectQuery drops them from the arrays and getContent skips them.
     */
    private static final Set<String> MEANINGLESS_BEFORE = new HashSet<String>() {
        {
            add("搜索");
            add("查找");
            add("查询");
            add("查看");
            add("寻找");
            add("找找");
            add("手机");
            add("设备");
            add("空间");
            add("云盘");
            add("内存");
            add("保存");
            add("储存");
            add("存在");
            add("存储");
            add("缓存");
            add("下载");
            add("传递");
            add("出来");

            add("最近");
            add("最新");
            add("小艺");
            add("上边");
            add("下来");
            add("不能");
            add("全体");
            add("模板");
            add("请");
            add("帮");
            add("找");
            add("搜");
            add("出");
            add("能");
            add("到");
            add("云");
            add("有");
        }
    };

    /**
     * NluManage constructor.
     *
     * @param plugService nlu plugin service
     * @param text query text
     */
    public NluManage(NluPluginService plugService, String text) {
        // On invalid input every field stays null and isSuccess stays false. The getters then fall
        // back to empty results, or to all file types.
        if (TextUtils.isEmpty(text) || plugService == null) {
            isSuccess = false;
            SdkLog.e(TAG, "getTimeLocationRequest The input parameter is invalid");
            return;
        }
        try {
            long startTime = System.currentTimeMillis();

            JSONObject jsonObject = new JSONObject();
            jsonObject.put(NluConstants.TEXT, text);

            String result = plugService.searchFile(jsonObject.toString());

            SdkLog.i(TAG, "sdk time nlu analyzeService - " + (System.currentTimeMillis() - startTime));
            SdkLog.i(TAG, "searchFile result = " + result);

            // A null reply becomes an empty string, which makes the JSONObject constructor throw.
            // The catch below turns that into a failed analysis.
            JSONObject nlpResultJson = new JSONObject(result != null ? result : "");
            nlpResultJson = nlpResultJson.optJSONObject(NluConstants.NLP_RESULTS);
            if (nlpResultJson == null) {
                isSuccess = false;
                SdkLog.e(TAG, "nlpResultJson == null");
                return;
            }

            // Must run before the detection steps, because they all cut phrases out of splitText
            // and splitNature.
            if (!initNature(nlpResultJson)) {
                isSuccess = false;
                SdkLog.e(TAG, "nature = null");
                return;
            }

            // nlu core detection results
            fileType = nlpResultJson.optString(NluConstants.FILE_TYPE);
            // Set before getComplementaryFileSource, which may append to or replace it.
            fileSource = nlpResultJson.optString(NluConstants.FILE_SOURCE);
            detectTime(nlpResultJson);
            // Removes the words the user used for file types from the segments so they don't show
            // up as content keywords.
            detectOrigFile(nlpResultJson.optString(NluConstants.USER_ORIG_FILE_TYPE));
            // Merges the NLU source words with source names found directly in the query text.
            // Every name returned is cut from the segments like the type words.
            String[] complementaryFileSource = getComplementaryFileSource(text,
                nlpResultJson.optString(NluConstants.USER_ORIG_FILE_SOURCE));
            if (complementaryFileSource != null && complementaryFileSource.length > 0) {
                detectOrigFile(String.join("|", complementaryFileSource));
            }
            // The file-name terms are cut too, because getContent already starts its result from
            // fileName and would otherwise repeat them.
            fileName = nlpResultJson.optString(NluConstants.FILE_NAME);
            detectOrigFile(fileName);
            // Reached only when every detection step finished without an exception.
            isSuccess = true;
        } catch (JSONException e) {
            isSuccess = false;
            SdkLog.e(TAG, " getTimeRequest JSONException:" + e.toString());
        } catch (Exception e) {
            isSuccess = false;
            SdkLog.e(TAG, " getTimeRequest Exception:");
        }
    }

    /**
     * Treats the text as UTC and returns epoch seconds, so "1970-01-01 00:00:10" gives 10. Any
     * parse failure returns 0, and callers read 0 as "no time".
     */
    private long convertToTimestamp(String dateString) {
        long timeStap = 0;
        try {
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
            LocalDateTime dateTime = LocalDateTime.parse(dateString, formatter);
            timeStap = dateTime.toEpochSecond(ZoneOffset.UTC);
        } catch (Exception e) {
            e.printStackTrace();
            SdkLog.e(TAG, "DateTimeFormatter.ofPattern error");
        }
        return timeStap;
    }

    /**
     * Splits a pipe-separated list and cuts each term out of the segments through detectQuery.
     * Terms not found in the text leave the arrays unchanged.
     */
    private void detectOrigFile(String userOrigFileType) {
        SdkLog.i(TAG, "detectOrigFileType");
        if (TextUtils.isEmpty(userOrigFileType)) {
            SdkLog.d(TAG, "userOrigFileType = null");
            return;
        }
        String[] origFiles = userOrigFileType.split("\\|");
        // Input made only of separators, such as "||", splits to an empty array.
        if (origFiles == null || origFiles.length == 0) {
            SdkLog.d(TAG, "origFiles = null");
            return;
        }
        for (String origFile : origFiles) {
            detectQuery(origFile);
        }
    }

    /**
     * detect query string
     *
     * @param query query string
     */
    private void detectQuery(String query) {
        SdkLog.i(TAG, "detectQuery = " + query);
        if (TextUtils.isEmpty(query) || splitNature == null || splitText == null) {
            SdkLog.e(TAG, "detectQuery splitNature == null");
            return;
        }
        // First cuts segments so the query's start and end fall on segment boundaries, which lets
        // whole segments be dropped below.
        splitDetectString(query);
        // Maps each character offset of the joined segments to its segment index. For example,
        // ["ab","c","de"] maps offsets 0 and 1 to 0, offset 2 to 1, and offsets 3 and 4 to 2.
        Map<Integer, Integer> indexMap = new HashMap<>(); // string index - text split index
        StringBuilder sumWord = new StringBuilder();
        int index = 0;
        int arrayIndex = 0;
        for (String segment : splitText) {
            for (int i = 0; i < segment.length(); i++) {
                indexMap.put(index++, arrayIndex);
            }
            sumWord.append(segment);
            arrayIndex++;
        }
        // Only the first occurrence is used. When the query is absent, the -1 lookup yields null
        // and the arrays stay as they are.
        int detectBeginIndex = sumWord.indexOf(query);
        Integer beginIndex = indexMap.get(detectBeginIndex);
        Integer endIndex = indexMap.get(detectBeginIndex + query.length() - 1);
        if (beginIndex == null || endIndex == null) {
            SdkLog.e(TAG, "detectQuery delete index == null");
            return;
        }

        List<String> listText = new ArrayList<>();
        List<String> listNature = new ArrayList<>();
        for (int i = 0; i < splitText.length; i++) {
            String text = splitText[i];
            SdkLog.e(TAG, "detectQuery delete before text = " + text);
            SdkLog.e(TAG, "detectQuery delete before index = " + (i == beginIndex - 1));
            SdkLog.e(TAG, "detectQuery delete before index = " + (i == endIndex + 1));
            // Filler segments are dropped everywhere, not only inside the matched range.
            if (MEANINGLESS_BEFORE.contains(text)) {
                SdkLog.e(TAG, "detectQuery delete continue text = " + text);
                continue;
            }
            // Keeps segments outside the inclusive range beginIndex..endIndex. With the example
            // above and query "de", index 2 is removed and "ab" and "c" remain.
            if (i < beginIndex || i > endIndex) {
                SdkLog.e(TAG, "detectQuery delete text = " + text);
                listText.add(text);
                listNature.add(splitNature[i]);
            }
        }
        // Both arrays are replaced together, so they stay parallel.
        splitText = listText.toArray(new String[0]);
        splitNature = listNature.toArray(new String[0]);
        SdkLog.d(TAG, "detectQuery splitText = " + new Gson().toJson(splitText));
        SdkLog.d(TAG, "detectQuery splitNature = " + new Gson().toJson(splitNature));
    }

    /**
     * detect time
     *
     * @param jsonDetect nlp results
     * @throws JSONException json array JSONException
     */
    private void detectTime(JSONObject jsonDetect) throws JSONException {
        SdkLog.i(TAG, "detectTime");
        // Only the first dateTime entry sets the end of the range. Later entries can only move the
        // start earlier.
        JSONArray dateTimeList = jsonDetect.optJSONArray(NluConstants.DATE_TIME);
        if (dateTimeList == null || dateTimeList.length() == 0) {
            SdkLog.d(TAG, "dateTimeList == null");
            return;
        }
        // getString throws when a key is missing. That propagates to the constructor and fails the
        // whole analysis.
        JSONObject timeLocationObject = dateTimeList.getJSONObject(0);
        if (TextUtils.isEmpty(timeLocationObject.getString(NluConstants.START_DATE))) {
            SdkLog.d(TAG, "startDate = null");
            return;
        }
        mStartDate = timeLocationObject.getString(NluConstants.START_DATE) + " "
            + timeLocationObject.getString(NluConstants.START_TIME);
        mEndDate = timeLocationObject.getString(NluConstants.END_DATE) + " "
            + timeLocationObject.getString(NluConstants.END_TIME);
        // Joins ranges that meet. If a later entry ends no more than one second before the current
        // start, its start becomes the new start. For example, a start of 1000 and a next end of
        // 999 gives 1000 - 999 = 1, so they are merged; a next end of 500 is not merged.
        if (dateTimeList.length() > 1) {
            long startTime = convertToTimestamp(mStartDate);
            for (int i = 1; i < dateTimeList.length(); i++) {
                timeLocationObject = dateTimeList.getJSONObject(i);
                long endTime = convertToTimestamp(timeLocationObject.getString(NluConstants.END_DATE) + " "
                    + timeLocationObject.getString(NluConstants.END_TIME));
                SdkLog.i(TAG, "time previous = " + startTime + ", next = " + endTime);
                // An end of 0 is a failed parse and never causes a merge.
                if (endTime != 0 && startTime - endTime <= 1) {
                    mStartDate = timeLocationObject.getString(NluConstants.START_DATE) + " "
                        + timeLocationObject.getString(NluConstants.START_TIME);
                    startTime = convertToTimestamp(mStartDate);
                }
            }
        }

        // Each userOrigTime entry holds the wording the user used for the time. It is cut out of
        // the segments so it doesn't become a keyword.
        JSONArray userOrigTime = jsonDetect.optJSONArray(NluConstants.USER_ORIG_TIME);
        int length = userOrigTime == null ? 0 : userOrigTime.length();
        for (int i = 0; i < length; i++) {
            JSONObject jsonObject = userOrigTime.optJSONObject(i);
            if (jsonObject == null) {
                continue;
            }
            String dateTime = jsonObject.getString(NluConstants.TIME);
            if (TextUtils.isEmpty(dateTime)) {
                continue;
            }
            SdkLog.i(TAG, "dateTime");
            detectQuery(dateTime);
        }
    }

    /**
     * Returns the NLU source words plus any source names from AssetsUtils.getNluNotSources that
     * appear in the query, and updates fileSource with their mapped values.
     */
    private String[] getComplementaryFileSource(String queryText, String userOrigFileSource) {
        long start = System.currentTimeMillis();
        String[] sources = null;
        if (!TextUtils.isEmpty(userOrigFileSource)) {
            sources = userOrigFileSource.split("\\|");
        }
        if (TextUtils.isEmpty(queryText)) {
            return sources;
        }
        List<String> sourceNameList = new ArrayList<>();
        StringBuilder sourceNames = new StringBuilder();

        for (String source : AssetsUtils.getNluNotSources()) {
            // A name already contained in the collected string is skipped. If "abc" was collected
            // first, a later "ab" is ignored.
            if (queryText.contains(source) && !sourceNames.toString().contains(source)) { // 不与之前的含有冲突
                sourceNameList.add(source);
                sourceNames.append("|").append(source);
            }
        }
        // queryText is reused to hold the joined names, such as "|ab|xab", for the next check.
        queryText = sourceNames.toString();
        List<String> sourceNameListDistinct = new ArrayList<>();
        List<String> sourceValueList = new ArrayList<>();
        for (String name : sourceNameList) {
            // A name occurring more than once in that string is a substring of a later name and is
            // dropped. For "|ab|xab", "ab" is dropped and "xab" is kept.
            if (queryText.indexOf(name) != queryText.lastIndexOf(name)) { // 与重复的含有冲突
                continue;
            }
            sourceNameListDistinct.add(name);
            sourceValueList.add(AssetsUtils.getSourceMap(name));
        }
        // When both sources exist, the mapped values are appended to fileSource and the returned
        // list holds the text names followed by the NLU words.
        if (sources != null && sources.length != 0 && sourceNameListDistinct.size() != 0) {
            fileSource = fileSource + "|" + String.join("|", sourceValueList);
            sourceNameListDistinct.addAll(Arrays.asList(sources));
            SdkLog.e(TAG, "source time = " + (System.currentTimeMillis() - start) + ", fileSource = " + fileSource);
            return sourceNameListDistinct.toArray(new String[0]);
        } else if (sources != null && sources.length != 0) {
            SdkLog.e(TAG, "source time = " + (System.currentTimeMillis() - start) + ", fileSource = " + fileSource);
            return sources;
        } else if (sourceNameListDistinct.size() != 0) {
            fileSource = String.join("|", sourceValueList);
            SdkLog.e(TAG, "source time = " + (System.currentTimeMillis() - start) + ", fileSource = " + fileSource);
            return sourceNameListDistinct.toArray(new String[0]);
        }
        return sources;
    }

    /**
     * Get nature
     * Splits the segment texts and natures, which must have the same count.
     *
     * @param jsonDetect nlp results
     * @return true if has nature
     */
    private boolean initNature(JSONObject jsonDetect) {
        String segmentNature = jsonDetect.optString(NluConstants.SEGMENT_NATURE);
        String segmentText = jsonDetect.optString(NluConstants.SEGMENT_TEXT);
        if (TextUtils.isEmpty(segmentNature) || TextUtils.isEmpty(segmentText)) {
            SdkLog.e(TAG, "segmentNature == null || segmentText == null");
            return false;
        }
        // split drops trailing empty strings, so a trailing "|" on only one side makes the counts
        // differ and the check below fail.
        splitNature = segmentNature.split("\\|");
        splitText = segmentText.split("\\|");
        if (splitNature.length != splitText.length) {
            SdkLog.e(TAG, "splitNature.length != splitText.length");
            return false;
        }
        return true;
    }

    /**
     * limit max word size
     *
     * @param jsonArray json array.
     * @return json array .
     * @throws JSONException JSONException
     */
    private JSONArray splitArray(JSONArray jsonArray) throws JSONException {
        // Arrays shorter than MAX_SIZE are returned as they are. Longer ones keep their first 20
        // items.
        if (jsonArray == null || jsonArray.length() < MAX_SIZE) {
            return jsonArray;
        }
        SdkLog.i(TAG, "splitArray");
        JSONArray array = new JSONArray();
        for (int i = 0; i < MAX_SIZE; i++) {
            array.put(jsonArray.get(i));
        }
        return array;
    }

    private void splitDetectString(String queryText) {
        SdkLog.i(TAG, "splitDetectString");
        // A query that already equals a whole segment needs no cutting.
        if (Arrays.asList(splitText).contains(queryText)) {
            SdkLog.i(TAG, "splitDetectString contains true");
            return;
        }
        StringBuilder sumWord = new StringBuilder();
        for (String segment : splitText) {
            sumWord.append(segment);
        }
        // Only the first occurrence in the joined text is aligned. An absent query leaves both
        // arrays unchanged.
        int detectBeginIndex = sumWord.indexOf(queryText);
        int detectEndIndex = detectBeginIndex + queryText.length();
        if (detectBeginIndex == -1 || detectEndIndex == -1) {
            SdkLog.i(TAG, "detectString index -1");
            return;
        }
        List<String> listText = new ArrayList<>();
        List<String> listNature = new ArrayList<>();
        List<Integer> listBegin = new ArrayList<>();
        List<Integer> listEnd = new ArrayList<>();
        int wordLength = 0;
        // Records each segment's start offset and exclusive end offset in the joined text.
        for (String segment : splitText) {
            int len = segment.length();
            listBegin.add(wordLength);
            wordLength += len;
            listEnd.add(wordLength);
        }
        for (int i = 0; i < listBegin.size(); i++) {
            int begin = listBegin.get(i);
            int end = listEnd.get(i);
            String text = splitText[i];
            // The query lies strictly inside one segment, which becomes three pieces sharing its
            // nature. For example, "abcde" at offset 0 with query "bc" (1..3) gives "a", "bc",
            // "de".
            if (detectBeginIndex > begin && detectEndIndex < end) {
                listText.add(text.substring(0, detectBeginIndex - begin));
                listText.add(text.substring(detectBeginIndex - begin, detectEndIndex - begin));
                listText.add(text.substring(detectEndIndex - begin));
                listNature.add(splitNature[i]);
                listNature.add(splitNature[i]);
                listNature.add(splitNature[i]);
            } else if (detectBeginIndex > begin && detectBeginIndex < end) {
                listText.add(text.substring(0, detectBeginIndex - begin));
                listText.add(text.substring(detectBeginIndex - begin));
                listNature.add(splitNature[i]);
                listNature.add(splitNature[i]);
            } else if (detectEndIndex > begin && detectEndIndex < end) {
                listText.add(text.substring(0, detectEndIndex - begin));
                listText.add(text.substring(detectEndIndex - begin));
                listNature.add(splitNature[i]);
                listNature.add(splitNature[i]);
            } else {
                listText.add(text);
                listNature.add(splitNature[i]);
            }
        }
        splitText = listText.toArray(new String[0]);
        splitNature = listNature.toArray(new String[0]);
        SdkLog.i(TAG, "splitDetectString splitText = " + new Gson().toJson(splitText));
        SdkLog.i(TAG, "splitDetectString splitNature = " + new Gson().toJson(splitNature));
    }

    private JSONArray stringToJson(String str) throws JSONException {
        // Null or empty input gives an empty array. Otherwise each pipe-separated part becomes one
        // element.
        return TextUtils.isEmpty(str) ? new JSONArray() : new JSONArray(str.split("\\|"));
    }

    /**
     * Get file Content
     *
     * @return file Content
     * @throws JSONException JSONException
     */
    public JSONArray getContent() throws JSONException {
        // The result starts from the file-name terms. Segments left after detection are added
        // below.
        JSONArray textJson = stringToJson(fileName);
        // When the file names already exceed the cap, or no segments are left, the file names are
        // returned truncated and fileNameStandby is not rebuilt.
        if (textJson.length() > MAX_SIZE || splitText == null || splitText.length == 0) {
            return splitArray(textJson);
        }
        // Rebuilt on each call, so repeated calls don't pile up terms.
        fileNameStandby = new JSONArray();

        for (int i = 0; i < splitText.length; i++) {
            String text = splitText[i];
            String nature = splitNature[i];
            if (MEANINGLESS_BEFORE.contains(text)) {
                SdkLog.i(TAG, "getContent text = " + text);
                continue;
            }
            // Segments with an empty nature, or one whose first letter is in DELETE_NATURE, are
            // left out.
            if (!TextUtils.isEmpty(nature) && !DELETE_NATURE.contains(nature.substring(0, 1))) {
                // Multi-character segments become content terms and single-character ones go to
                // the standby list, each with its own cap of 20.
                if (text.length() > 1 && textJson.length() < MAX_SIZE) {
                    textJson.put(text);
                } else if (text.length() == 1 && fileNameStandby.length() < MAX_SIZE) {
                    fileNameStandby.put(text);
                }
            } else {
                SdkLog.i(TAG, "getContent nature = " + nature + ", text" + text);
            }
        }
        return textJson;
    }

    /**
     * Get Date
     */
    public JSONObject getDate() throws JSONException {
        SdkLog.i(TAG, "getStartDate");
        if (TextUtils.isEmpty(mStartDate) || TextUtils.isEmpty(mEndDate)) {
            return new JSONObject();
        }
        long beginTime = convertToTimestamp(mStartDate);
        long endTime = convertToTimestamp(mEndDate);
        // If either bound fails to parse, no partial range is returned.
        if (beginTime == 0 || endTime == 0) {
            SdkLog.e(TAG, "startTime is null | endTime is null");
            return new JSONObject();
        }
        JSONObject timeJson = new JSONObject();
        timeJson.put(NluConstants.LOWER, beginTime + "000");
        timeJson.put(NluConstants.UPPER, endTime + "000");
        SdkLog.i(TAG, "timeJson = " + timeJson.toString());
        return timeJson;
    }

    /**
     * Empty until getContent has filled fileNameStandby.
     */
    public JSONArray getFileNameStandby() {
        return fileNameStandby == null ? new JSONArray() : fileNameStandby;
    }

    /**
     * Get file Source
     *
     * @return file source values
     */
    public JSONArray getFileSource() throws JSONException {
        JSONArray sourceArray = stringToJson(fileSource);
        if (sourceArray.length() == 0) {
            return sourceArray;
        }
        JSONArray sourceJson = new JSONArray();
        for (int i = 0; i < sourceArray.length(); i++) {
            for (String value : AssetsUtils.getSourceValue(sourceArray.getString(i))) {
                sourceJson.put(value);
            }
        }

        return sourceJson;
    }

    /**
     * Get fileType
     *
     * @return file types, all types if none is given
     * @throws JSONException JSONException
     */
    public JSONArray getFileType() throws JSONException {
        JSONArray fileTypeJson = stringToJson(fileType);
        Set<String> fileTypeSet = new HashSet<>();
        // No types, or a single entry containing "all", means every type. The default list is
        // returned.
        if (fileTypeJson.length() == 0 || (fileTypeJson.length() == 1 && fileType.contains("all"))) {
            return stringToJson(fileTypeAll);
        }
        // "all" mixed with specific types is ignored. The set removes duplicates but does not keep
        // the order.
        for (int i = 0; i < fileTypeJson.length(); i++) {
            String type = fileTypeJson.getString(i);
            if ("all".equals(type)) {
                continue;
            }
            fileTypeSet.add(type);
        }
        if (fileTypeSet.size() == 0) {
            return stringToJson(fileTypeAll);
        }
        return new JSONArray(fileTypeSet);
    }

    /**
     * Wraps each title in asterisks, so "report" becomes "*report*". A null or empty input gives
     * an empty array.
     */
    public JSONArray getRawTitle(JSONArray titleFils) throws JSONException {
        if (titleFils == null || titleFils.length() == 0) {
            return new JSONArray();
        }
        JSONArray titleJson = new JSONArray();
        for (int i = 0; i < titleFils.length(); i++) {
            titleJson.put("*" + titleFils.get(i) + "*");
        }
        return titleJson;
    }

    /**
     * IsRestriction
     *
     * @return true if time, file type or file source restricts the search
     * @throws JSONException JSONException
     */
    public boolean isRestriction() throws JSONException {
        if (!TextUtils.isEmpty(mStartDate) && !TextUtils.isEmpty(mEndDate)) {
            long startTime = convertToTimestamp(mStartDate);
            long endTime = convertToTimestamp(mEndDate);
            // One parsable bound is enough to count as a time restriction.
            if (startTime != 0 || endTime != 0) {
                SdkLog.e(TAG, "isRestriction time");
                return true;
            }
        }
        // Types restrict only when their count differs from the default five. For example, ["pdf"]
        // gives 1 ≠ 5, which is true. Any non-empty source list also restricts.
        return stringToJson(fileTypeAll).length() != getFileType().length()
            || getFileSource().length() > 0;
    }

    /**
     * True only when the constructor finished every detection step.
     */
    public boolean isSuccess() {
        return isSuccess;
    }
}
