/*
 * Sends a free-text query to the NluPluginService searchFile call in the constructor and keeps the
 * file type, file name and date range read from its "nlpResults" object as instance state. The
 * public methods then combine that state with arrays passed in by the caller: file names are
 * merged as sets, date ranges are reconciled with another range, file types fall back to a fixed
 * default list, and file sources are extended with sources found in the query text. The
 * constructor runs before any getter can be called, and isSuccess reports whether parsing reached
 * the end. On failure the fields stay null, and the getters return empty or default results.
 */
package com.huawei.filesdk.utils;

import android.text.TextUtils;

import com.huawei.hiai.nlu.service.NluPluginService;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Query parsing tool class
 */
public class NluHelper {
    private static final String TAG = "FileSdk:NluHelper:";

    /**
     * Default type list, split by stringToJson into five entries whenever no usable type was
     * requested.
     */
    private static final String fileTypeAll = "ppt|word|excel|pdf|txt";

    /**
     * Becomes true only after all three fields are read; any early return or caught exception
     * leaves it false.
     */
    private boolean isSuccess = false;

    /**
     * Held as "date time" text in the yyyy-MM-dd HH:mm:ss form that convertToTimestamp parses.
     */
    private String mStartDate;

    private String mEndDate;
    private String fileType;
    private String fileName;

    public NluHelper(NluPluginService analyzeService, String queryString) {
        // A null service or an empty query skips the service call entirely, so no field is set.
        if (TextUtils.isEmpty(queryString) || analyzeService == null) {
            isSuccess = false;
            SdkLog.e(TAG, "getTimeLocationRequest The input parameter is invalid");
            return;
        }
        try {
            long time = System.currentTimeMillis();
            JSONObject nluRequest = new JSONObject();
            // The request body is a single {"text": query} object.
            nluRequest.put("text", queryString);

            String result = analyzeService.searchFile(nluRequest.toString());

            SdkLog.i(TAG, "sdk time nlu analyzeService - " + (System.currentTimeMillis() - time));
            SdkLog.i(TAG, "searchFile result = " + result);
            // A null reply becomes "", which makes new JSONObject throw a JSONException that is
            // caught below, so isSuccess ends up false.
            if (result == null) {
                result = "";
            }
            JSONObject resultJson = new JSONObject(result);
            JSONObject nlpResultJson = resultJson.optJSONObject("nlpResults");
            if (nlpResultJson == null) {
                isSuccess = false;
                SdkLog.e(TAG, "nlpResultJson == null");
                return;
            }
            // optString returns "" for a missing key, so a successful parse never leaves fileType
            // or fileName null.
            fileType = nlpResultJson.optString("fileType");
            // initTime uses getString, so a dateTime entry missing any key throws here and the
            // whole parse counts as failed.
            initTime(nlpResultJson);
            fileName = nlpResultJson.optString("fileName");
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
     * Reads the text as UTC and returns epoch seconds; "1970-01-01 00:00:10" gives 10. Any parse
     * failure returns 0, which callers treat as an invalid time.
     */
    private long convertToTimestamp(String texts) {
        long times = 0;
        try {
            LocalDateTime localDateTime = LocalDateTime.parse(texts, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            times = localDateTime.toEpochSecond(ZoneOffset.UTC); // 再转换为时间戳
        } catch (Exception e) {
            e.printStackTrace();
            SdkLog.e(TAG, "DateTimeFormatter.ofPattern error");
        }
        return times;
    }

    /**
     * The first dateTime entry supplies the range, and its end is kept. Each later entry replaces
     * the start when its end, minus one second, is not after the current start. With a current
     * start of 1000, an entry ending at 999 qualifies (1000 - 999 = 1 <= 1), but one ending at 500
     * does not.
     */
    private void initTime(JSONObject nlpResultJson) throws JSONException {
        SdkLog.i(TAG, "detectTime");
        JSONArray dateTimeList = nlpResultJson.optJSONArray("dateTime");
        if (dateTimeList == null || dateTimeList.length() == 0) {
            SdkLog.d(TAG, "dateTimeList == null");
            return;
        }
        JSONObject dateTime = dateTimeList.getJSONObject(0);
        // An empty startDate means no range is recorded, so getDate later returns an empty object.
        if (TextUtils.isEmpty(dateTime.getString("startDate"))) {
            SdkLog.d(TAG, "startDate = null");
            return;
        }
        mStartDate = dateTime.getString("startDate") + " " + dateTime.getString("startTime");
        mEndDate = dateTime.getString("endDate") + " " + dateTime.getString("endTime");
        if (dateTimeList.length() > 1) {
            long times1 = convertToTimestamp(mStartDate);
            for (int x = 1; x < dateTimeList.length(); x++) {
                JSONObject dateTimeJsonObj = dateTimeList.getJSONObject(x);
                long times2 = convertToTimestamp(dateTimeJsonObj.getString("endDate") + " " + dateTimeJsonObj.getString("endTime"));
                SdkLog.i(TAG, "time previous = " + times1 + ", next = " + times2);
                // times2 == 0 marks an unparsable entry, which is skipped. After a replacement,
                // times1 is recomputed so the next entry is compared against the new start.
                if (times2 != 0 && times1 - times2 <= 1) {
                    JSONObject o = dateTimeList.getJSONObject(x);
                    mStartDate = o.getString("startDate") + " " + o.getString("startTime");
                    times1 = convertToTimestamp(mStartDate);
                }
            }
        }
    }

    /**
     * Splits on a literal pipe, so "a|b" gives ["a","b"]. A null or empty string gives an empty
     * array.
     */
    private JSONArray stringToJson(String strItem) throws JSONException {
        if (TextUtils.isEmpty(strItem)) {
            return new JSONArray();
        } else {
            return new JSONArray(strItem.split("\\|"));
        }
    }

    /**
     * Each entry from AssetsUtils.getNluNotSources that occurs in content is recorded once in
     * model3Source as "|item". An entry already contained in that text is not added again. The
     * second loop skips any entry that occurs more than once in the accumulated text: for matches
     * "a" then "ab" the text is "|a|ab", so "a" is dropped. Mapped sources are appended to the
     * caller's fileSources array, which is changed in place, and then expanded by getFileSource.
     * Empty content returns a new empty array and leaves fileSources untouched.
     */
    public JSONArray getComplementaryFileSource(String content, JSONArray fileSources) throws JSONException {
        long nluSource = System.currentTimeMillis();
        if (TextUtils.isEmpty(content)) {
            return new JSONArray();
        }
        List<String> systemSources = new ArrayList<>();
        StringBuilder model3Source = new StringBuilder();
        for (String item : AssetsUtils.getNluNotSources()) {
            if (content.contains(item) && !model3Source.toString().contains(item)) {
                systemSources.add(item);
                model3Source.append("|").append(item);
            }
        }
        String model3SourceCopy = model3Source.toString();
        List<String> systemJsonData = new ArrayList<>();
        for (String item : systemSources) {
            if (model3SourceCopy.indexOf(item) != model3SourceCopy.lastIndexOf(item)) {
                continue;
            }
            String sourceMap = AssetsUtils.getSourceMap(item);
            systemJsonData.add(sourceMap);
        }
        for (String item : systemJsonData) {
            fileSources.put(item);
        }
        SdkLog.i(TAG, "source time = " + (System.currentTimeMillis() - nluSource) + ", fileSource = " + fileSources.toString());
        return getFileSource(fileSources);
    }

    /**
     * Returns an empty object unless both stored bounds parse to non-zero seconds. Seconds become
     * milliseconds by appending "000" as text, so 10 becomes "10000".
     */
    public JSONObject getDate() throws JSONException {
        SdkLog.i(TAG, "getStartDate");
        if (TextUtils.isEmpty(mStartDate) || TextUtils.isEmpty(mEndDate)) {
            return new JSONObject();
        }
        long startTime = convertToTimestamp(mStartDate);
        long endTime = convertToTimestamp(mEndDate);
        if (startTime == 0 || endTime == 0) {
            SdkLog.e(TAG, "startTime is null | endTime is null");
            return new JSONObject();
        }
        JSONObject dateJson = new JSONObject();
        // Stored as strings; getMergerDate reads them back with Long.parseLong.
        dateJson.put("lower", startTime + "000");
        dateJson.put("upper", endTime + "000");
        SdkLog.i(TAG, "timeJson = " + dateJson.toString());
        return dateJson;
    }

    // 二传一
    public JSONArray getFileName(JSONArray fileNameList) throws JSONException {
        // Union of the caller's names and the pipe-split NLU fileName. The HashSet drops
        // duplicates and does not keep order, and a null fileName adds nothing.
        JSONArray nluFileNameList = stringToJson(fileName);
        Set<String> names = new HashSet<>();
        for (int i = 0; i < fileNameList.length(); i++) {
            names.add(fileNameList.getString(i));
        }
        for (int i = 0; i < nluFileNameList.length(); i++) {
            names.add(nluFileNameList.getString(i));
        }
        return new JSONArray(names);
    }

    /**
     * Each entry is expanded through AssetsUtils.getSourceValue and the results are merged into
     * one set. An empty input is returned as the same instance.
     */
    public JSONArray getFileSource(JSONArray fileSource) throws JSONException {
        if (fileSource.length() == 0) {
            return fileSource;
        }
        Set<String> fileSourceSet = new HashSet<>();
        for (int i = 0; i < fileSource.length(); i++) {
            List<String> temp = AssetsUtils.getSourceValue(fileSource.getString(i));
            fileSourceSet.addAll(temp);
        }
        return new JSONArray(fileSourceSet);
    }

    /**
     * An empty list, or a single entry that contains "all" as a substring, yields the five default
     * types. Otherwise entries equal to "all" are dropped: ["all","pdf"] gives ["pdf"] and
     * ["all","all"] falls back to the defaults. The result is therefore never empty.
     */
    public JSONArray getFileType(JSONArray fileTypeList) throws JSONException {
        Set<String> fileTypeSet = new HashSet<>();
        if (fileTypeList.length() != 0 && (fileTypeList.length() != 1 || !fileTypeList.getString(0).contains("all"))) {
            for (int i = 0; i < fileTypeList.length(); i++) {
                String type = fileTypeList.getString(i);
                if (!"all".equals(type)) {
                    fileTypeSet.add(type);
                }
            }
            if (fileTypeSet.size() == 0) {
                return stringToJson(fileTypeAll);
            } else {
                return new JSONArray(fileTypeSet);
            }
        }
        return stringToJson(fileTypeAll);
    }

    /**
     * Chooses between the caller's range (searchDate) and this helper's own range, based on
     * whether title and this helper's fileName are empty. When both are non-empty, all four bounds
     * must be positive and the ranges must overlap, and the result spans both as long values:
     * [1000,2000] with [1500,3000] gives [1000,3000], while [1000,2000] with [2500,3000] gives {}.
     * When only title is non-empty the caller's range is copied, when only fileName is non-empty
     * the own range is copied, and when neither is the caller's range is copied.
     */
    public JSONObject getMergerDate(JSONArray title, JSONObject searchDate) throws JSONException {
        JSONArray fileNameStandby = stringToJson(fileName);
        JSONObject date1 = getDate();
        JSONObject date = new JSONObject();
        if (title.length() != 0 && fileNameStandby.length() != 0) {
            SdkLog.i(TAG, "date");
            long time1Min = 0;
            if (searchDate.has("lower")) {
                time1Min = Long.parseLong(searchDate.getString("lower"));
            }

            long time1Max = 0;
            if (searchDate.has("upper")) {
                time1Max = Long.parseLong(searchDate.getString("upper"));
            }

            long time2Min = 0;
            if (date1.has("lower")) {
                time2Min = Long.parseLong(date1.getString("lower"));
            }

            long time2Max = 0;
            if (date1.has("upper")) {
                time2Max = Long.parseLong(date1.getString("upper"));
            }

            // A missing bound stays 0, so any absent side yields an empty range.
            if (time1Min <= 0 || time1Max <= 0 || time2Min <= 0 || time2Max <= 0) {
                return date;
            }

            SdkLog.i(TAG, "numberLower & chineseLower > 0");
            if (time1Max < time2Min || time2Max < time1Min) {
                return date;
            }

            date.put("lower", Math.min(time1Min, time2Min));
            date.put("upper", Math.max(time1Max, time2Max));
            return date;
        }

        if (title.length() != 0) {
            SdkLog.i(TAG, "date number");
            if (searchDate.has("lower")) {
                date.put("lower", searchDate.getString("lower"));
            }
            if (searchDate.has("upper")) {
                date.put("upper", searchDate.getString("upper"));
            }
            return date;
        }

        if (fileNameStandby.length() != 0) {
            SdkLog.i(TAG, "date chinese");
            if (date1.has("lower")) {
                date.put("lower", date1.getString("lower"));
            }
            if (date1.has("upper")) {
                date.put("upper", date1.getString("upper"));
            }
            return date;
        }

        SdkLog.i(TAG, "date default");
        if (searchDate.has("lower")) {
            date.put("lower", searchDate.getString("lower"));
        }
        if (searchDate.has("upper")) {
            date.put("upper", searchDate.getString("upper"));
        }
        return date;
    }

    /**
     * Wraps each entry in asterisks, so "abc" becomes "*abc*". Null or empty input gives a new
     * empty array.
     */
    public JSONArray getRawTitle(JSONArray titles) throws JSONException {
        if (titles == null || titles.length() == 0) {
            return new JSONArray();
        }
        JSONArray array = new JSONArray();
        for (int x = 0; x < titles.length(); x++) {
            array.put("*" + titles.get(x) + "*");
        }
        return array;
    }

    public boolean isSuccess() {
        return isSuccess;
    }
}
