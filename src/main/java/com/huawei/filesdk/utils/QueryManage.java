/*
 * Builds local and cloud search query documents from one query string using NluManage, split into
 * two steps. The constructor only stores the query and creates empty containers; nluAnalyze runs
 * the NLU service, fills the filter arrays and attaches them to the documents. Until nluAnalyze
 * returns 0, getLocalJson and getCloudJson return "{}". Title, file type, source and group filters
 * are appended as separate objects, and type and source are also folded into the title object when
 * the NLU result reports a restriction.
 */
package com.huawei.filesdk.utils;

import android.text.TextUtils;

import com.huawei.filesdk.FileSdk;
import com.huawei.filesdk.nlu.NluManage;
import com.huawei.hiai.nlu.service.NluPluginService;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryManage {
    private static final String TAG = "FileSdk:QueryManage:";
    private final JSONArray localFilterCondition;
    private final JSONArray cloudFilterCondition;
    private final JSONObject mLocalObject;
    private final JSONObject mCloudObject;

    private String originalQuery = "";

    /**
     * Overwritten by every putTitleType call with the latest NLU type list.
     */
    private JSONArray fileType;

    public QueryManage(String originalQueryInput) {
        SdkLog.i(TAG, "QueryManage");
        this.originalQuery = originalQueryInput;

        mLocalObject = new JSONObject();
        mCloudObject = new JSONObject();
        localFilterCondition = new JSONArray();
        cloudFilterCondition = new JSONArray();
    }

    /**
     * Same type-to-suffix mapping as in QueryHelper: anything other than word, ppt or pdf receives
     * the spreadsheet-and-text suffixes.
     */
    private static void putCloudFileType(JSONArray fileTypeList, JSONObject filterCondition2) throws JSONException {
        if (fileTypeList == null || fileTypeList.length() == 0) {
            return;
        }
        Set<String> set = new HashSet<>();
        for (int i = 0; i < fileTypeList.length(); i++) {
            String type = fileTypeList.getString(i);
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
        filterCondition2.put("suffix", new JSONArray(set));
    }

    /**
     * Fills both title objects from the NLU content, or, only when content is empty, from the
     * file-name fallback. Returns false and leaves both objects untouched when both arrays are
     * empty.
     */
    private boolean putTitleContent(JSONObject localFileName, JSONObject cloudFileName, NluManage nluNew) throws JSONException {
        JSONArray content = nluNew.getContent();
        if (content.length() != 0) {
            localFileName.put("suggest_text_1", content);
            localFileName.put("suggest_text_1_full", content);
            localFileName.put("content", content);

            cloudFileName.put("title", content);
            cloudFileName.put("raw_title", nluNew.getRawTitle(content));
            return true;
        }
        JSONArray fileNameStandby = nluNew.getFileNameStandby();
        if (content.length() == 0 && fileNameStandby.length() != 0) {
            localFileName.put("suggest_text_1", fileNameStandby);
            localFileName.put("suggest_text_1_full", fileNameStandby);
            localFileName.put("content", fileNameStandby);

            cloudFileName.put("title", fileNameStandby);
            cloudFileName.put("raw_title", nluNew.getRawTitle(fileNameStandby));
            return true;
        }
        return false;
    }

    /**
     * The same source array is used for both _id and _data; returns false and adds nothing when it
     * is empty.
     */
    private boolean putTitleSources(JSONObject sourceJson, NluManage nluNew) throws JSONException {
        JSONArray fileSource = nluNew.getFileSource();
        if (fileSource.length() != 0) {
            sourceJson.put("_id", fileSource);
            sourceJson.put("_data", fileSource);
            return true;
        }
        return false;
    }

    /**
     * Leaves both objects unchanged when the NLU gives no types, but the field is still
     * overwritten.
     */
    private void putTitleType(JSONObject fileTypeJson, JSONObject filterCondition2, NluManage nluNew) throws JSONException {
        fileType = nluNew.getFileType();
        if (fileType.length() != 0) {
            fileTypeJson.put("type", fileType);
            putCloudFileType(fileType, filterCondition2);
        }
    }

    public String getCloudJson() {
        return mCloudObject.toString();
    }

    public String getLocalJson() {
        return mLocalObject.toString();
    }

    /**
     * Returns 2 before changing any state when the NLU parse fails, leaving both documents empty,
     * and returns 0 once both documents are filled.
     */
    public int nluAnalyze(String groupId) throws JSONException {
        SdkLog.i(TAG, "nluAnalyze");
        NluPluginService nluStep = FileSdk.getInstance().getAnalyzeService();
        long nluTime = System.currentTimeMillis();
        NluManage nluNew = new NluManage(nluStep, originalQuery);
        SdkLog.i(TAG, "sdk run time nlu = " + (System.currentTimeMillis() - nluTime));
        if (!nluNew.isSuccess()) {
            SdkLog.e(TAG, "nlu error");
            return 2;
        }

        // 拿到NLU的结果
        JSONObject localFileName = new JSONObject();
        JSONObject cloudFileName = new JSONObject();
        // The title objects are added to the arrays only when content or a fallback name was
        // found.
        boolean isContent = putTitleContent(localFileName, cloudFileName, nluNew);
        if (isContent) {
            // Under a restriction, type and sources are also written into the title objects, so
            // they appear there as well as in the separate filters below.
            if (nluNew.isRestriction()) {
                putTitleType(localFileName, cloudFileName, nluNew);
                putTitleSources(localFileName, nluNew);
            }
            localFilterCondition.put(localFileName);
            cloudFilterCondition.put(cloudFileName);
        }

        JSONObject fileTypeJson = new JSONObject();
        JSONObject filterCondition2 = new JSONObject();
        // These two objects are appended even if putTitleType leaves them empty, so each array can
        // hold an empty {} entry.
        putTitleType(fileTypeJson, filterCondition2, nluNew);
        localFilterCondition.put(fileTypeJson);
        cloudFilterCondition.put(filterCondition2);

        JSONObject sourceJson = new JSONObject();
        // Source filters go only into the local conditions.
        boolean isSource = putTitleSources(sourceJson, nluNew);
        if (isSource) {
            localFilterCondition.put(sourceJson);
        }

        //  团体传分组id
        if (!TextUtils.isEmpty(groupId)) {
            JSONObject groupJson = new JSONObject();
            groupJson.put("groupid", new JSONArray(Arrays.asList(groupId)));
            cloudFilterCondition.put(groupJson);
        }

        JSONObject sortCondition = new JSONObject();
        sortCondition.put("relevance", "DESC");
        sortCondition.put("modifiedDate", "DESC");
        mCloudObject.put("orderBy", sortCondition);
        // The arrays are attached only after all filters are added, so a JSONException thrown
        // earlier leaves the documents without filterCondition.
        mLocalObject.put("filterCondition", localFilterCondition);
        mCloudObject.put("filterCondition", cloudFilterCondition);

        // The local date range is the one NluManage derives from the query; it is an empty object
        // when no range was found.
        JSONObject date = nluNew.getDate();
        mLocalObject.put("lastModifiedTime", date);
        return 0;
    }
}
