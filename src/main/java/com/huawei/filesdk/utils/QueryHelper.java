/*
 * Builds two JSON query documents, one for local and one for cloud search, in a single pass of the
 * constructor over a parameter object. It runs NluHelper on searchFileKeyword and, when
 * ArabicNumberUtil yields a different form of that keyword, on the converted form too, merging the
 * two results' dates and names. Each filter (names or keyword labels, file type, source, group id)
 * is appended as its own object to the local and/or cloud "filterCondition" arrays. Callers read
 * the finished documents as strings through getLocalJson and getCloudJson.
 */
package com.huawei.filesdk.utils;

import android.text.TextUtils;

import com.huawei.filesdk.FileSdk;
import com.huawei.hiai.nlu.service.NluPluginService;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryHelper {
    /**
     * Both documents carry a filterCondition array; the local one also gets lastModifiedTime and
     * the cloud one gets orderBy.
     */
    private final JSONObject mLocalObject = new JSONObject();
    private final JSONObject mCloudObject = new JSONObject();

    /**
     * Reflects only the first NLU pass on the unconverted keyword.
     */
    private final boolean isSuccess;

    /**
     * searchFileKeyword and fileType are read with getString/getJSONArray, so a missing key throws
     * JSONException. searchKeyword, fileSource and groupid are optional.
     */
    public QueryHelper(JSONObject searchParam, String groupid) throws JSONException {
        JSONArray localFilterCondition = new JSONArray();
        JSONArray cloudFilterCondition = new JSONArray();
        // The arrays are attached while still empty; because the documents hold references to
        // them, the filters added later appear in the output.
        mLocalObject.put("filterCondition", localFilterCondition);
        mCloudObject.put("filterCondition", cloudFilterCondition);
        String searchFileKeyword = searchParam.getString("searchFileKeyword");
        String keyWordStr = searchParam.optString("searchKeyword");

        JSONArray keyWords = null;
        if (!TextUtils.isEmpty(keyWordStr)) {
            // A keyword string "a|b" gives labels a and b, plus each one's Arabic-number form when
            // that form differs from the label.
            keyWords = new JSONArray(keyWordStr.split("\\|"));
        }
        JSONArray label = new JSONArray();
        if (keyWords != null && keyWords.length() > 0) {
            for (int i = 0; i < keyWords.length(); i++) {
                String temp = keyWords.optString(i);
                if (!TextUtils.isEmpty(temp)) {
                    label.put(temp);
                    String arabicNumber = ArabicNumberUtil.containsArabicNumber(temp);
                    if (!TextUtils.isEmpty(arabicNumber) && !temp.equals(arabicNumber)) {
                        label.put(arabicNumber);
                    }
                }
            }
        }

        String arabStr = ArabicNumberUtil.containsArabicNumber(searchFileKeyword);

        NluPluginService nluStep = FileSdk.getInstance().getAnalyzeService();
        // A failed NLU parse does not stop construction; the date and names then come back empty.
        NluHelper nluNew = new NluHelper(nluStep, searchFileKeyword);
        isSuccess = nluNew.isSuccess();
        JSONObject date = nluNew.getDate();
        // Passing an empty array makes titleArray just the NLU file names.
        JSONArray titleArray = nluNew.getFileName(new JSONArray());

        // The second pass merges its range with the first through getMergerDate, using the first
        // pass's names as title, and adds its own names to the set.
        if (!TextUtils.isEmpty(arabStr) && !searchFileKeyword.equals(arabStr)) {
            NluHelper nluNewArab = new NluHelper(nluStep, arabStr);
            date = nluNewArab.getMergerDate(titleArray, date);
            titleArray = nluNewArab.getFileName(titleArray);
        }
        mLocalObject.put("lastModifiedTime", date);

        // NLU names take precedence; keyword labels are used only when no name was found, and then
        // they also match file content locally.
        if (titleArray.length() != 0) {
            JSONObject localFileName = new JSONObject();
            localFileName.put("suggest_text_1", titleArray);
            localFileName.put("suggest_text_1_full", titleArray);
            localFilterCondition.put(localFileName);

            JSONObject cloudFileName = new JSONObject();
            cloudFileName.put("title", titleArray);
            cloudFileName.put("raw_title", nluNew.getRawTitle(titleArray));
            cloudFilterCondition.put(cloudFileName);

        } else if (label.length() > 0) {
            JSONObject content = new JSONObject();
            content.put("suggest_text_1", label);
            content.put("suggest_text_1_full", label);
            content.put("content", label);
            localFilterCondition.put(content);

            JSONObject cloudFileName = new JSONObject();
            cloudFileName.put("title", label);
            cloudFileName.put("raw_title", nluNew.getRawTitle(label));
            cloudFilterCondition.put(cloudFileName);
        }

        JSONArray fileTypeArray = searchParam.getJSONArray("fileType");
        // getFileType never returns an empty array, so a type filter is added on every
        // construction.
        fileTypeArray = nluNew.getFileType(fileTypeArray);
        if (fileTypeArray != null && fileTypeArray.length() > 0) {
            putFilter(localFilterCondition, "type", fileTypeArray);
            JSONObject cloudFileType = new JSONObject();
            putCloudFileType(fileTypeArray, cloudFileType);
            cloudFilterCondition.put(cloudFileType);
        }

        JSONArray fileSource = searchParam.optJSONArray("fileSource");
        if (fileSource == null) {
            fileSource = new JSONArray();
        }
        // May append mapped sources to the fileSource array taken from searchParam. The source
        // filter is added to the local document only.
        fileSource = nluNew.getComplementaryFileSource(searchFileKeyword, fileSource);
        if (fileSource.length() > 0) {
            JSONObject sourceJson = new JSONObject();
            sourceJson.put("_id", fileSource);
            sourceJson.put("_data", fileSource);
            localFilterCondition.put(sourceJson);
        }

        if (!TextUtils.isEmpty(groupid)) {
            // The group id filter goes only into the cloud conditions.
            putFilter(cloudFilterCondition, "groupid", new JSONArray(Arrays.asList(groupid)));
        }

        JSONObject sortCondition = new JSONObject();
        sortCondition.put("relevance", "DESC");
        sortCondition.put("modifiedDate", "DESC");
        mCloudObject.put("orderBy", sortCondition);
    }

    /**
     * Maps type names to cloud suffixes. Anything other than word, ppt or pdf, including excel and
     * txt, receives the spreadsheet-and-text list, so ["pdf","txt"] yields pdf plus those twelve
     * suffixes.
     */
    private static void putCloudFileType(JSONArray fileTypeArray, JSONObject filterCondition) throws JSONException {
        if (fileTypeArray == null || fileTypeArray.length() == 0) {
            return;
        }
        Set<String> set = new HashSet<>();
        for (int i = 0; i < fileTypeArray.length(); i++) {
            String type = fileTypeArray.getString(i);
            if (type.equalsIgnoreCase("word")) {
                set.addAll(Arrays.asList("doc", "docx", "docm", "dotx", "dotm", "dot", "wps", "wpt", "rtf"));
            } else if (type.equalsIgnoreCase("ppt")) {
                set.addAll(Arrays.asList("ppt", "pptx", "pptm", "potx", "potm", "ppam", "ppsx", "ppsm", "dpt", "dps", "pot", "pps"));
            } else if (type.equalsIgnoreCase("pdf")) {
                set.addAll(Arrays.asList("pdf"));
            } else {
                set.addAll(Arrays.asList("xlsx", "xlsm", "xltx", "xltm", "xlam", "xls", "xlsb", "xlt", "et", "ett", "csv", "txt"));
            }
        }
        filterCondition.put("suffix", new JSONArray(set));
    }

    /**
     * Appends a single-key {name: value} object to the given condition array.
     */
    private void putFilter(JSONArray array, String name, JSONArray value) throws JSONException {
        JSONObject filerTemp = new JSONObject();
        filerTemp.put(name, value);
        array.put(filerTemp);
    }

    public String getCloudJson() {
        return mCloudObject.toString();
    }

    public String getLocalJson() {
        return mLocalObject.toString();
    }

    public boolean isSuccess() {
        return isSuccess;
    }
}
