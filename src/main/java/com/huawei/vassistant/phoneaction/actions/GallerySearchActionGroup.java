/*
 * Handles a gallery search voice action by sending the search parameters to the gallery app
 * through GalleryConnectionManager, then turning the gallery's reply into a spoken and displayed
 * answer. processGallerySearch registers the callback, keeps the payload's response texts in
 * responseList and sends an intent whose "recognition_result" wraps the parameters as {"cmd":...}.
 * When the gallery answers, processResultFromGallery reads the "handle_result" JSON, decides by
 * isFinish, ttsResponse and errorType which response text to use, and looks it up with
 * getResponse. clear releases the connection.
 */
package com.huawei.vassistant.phoneaction.actions;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.actions.common.PhoneBaseActionGroup;
import com.huawei.vassistant.phoneaction.gallery.GalleryConnectionManager;
import com.huawei.vassistant.phoneaction.gallery.GalleryResponseBean;
import com.huawei.vassistant.phoneaction.gallery.HivoiceToGalleryResult;
import com.huawei.vassistant.phoneaction.payload.common.GallerySearch;
import com.huawei.vassistant.phonebase.report.DelayReporter;
import com.huawei.vassistant.phonebase.storage.VoiceSession;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search in gallery app.
 *
 */
public class GallerySearchActionGroup extends PhoneBaseActionGroup {
    private static final String TAG = "GallerySearchActionGroup";
    /**
     * Set by each search action and read when the gallery's reply arrives; stays null before the
     * first search, and getResponse then yields "".
     */
    private ArrayList<GalleryResponseBean> responseList;
    private GalleryConnectionManager galleryConnectionManager;

    private static final String KEY_RESULT_TTS_RESPONSE = "ttsResponse";
    private static final String KEY_RESULT_IS_FINISH = "isFinish";
    private static final String ERROR_TYPE_FOUND_RESULT = "0";
    private static final String ERROR_TYPE_NOT_FOUND = "1";
    private static final String KEY_ERROR_TYPE = "errorType";

    public GallerySearchActionGroup() {
        // Results the gallery sends back for this action string are routed to
        // processResultFromGallery.
        galleryConnectionManager = new GalleryConnectionManager(bundle -> processResultFromGallery(bundle),
                "com.huawei.gallery.action.SEARCH_GALLERY");
    }

    /**
     * Returns the text of the first response whose return code equals returnCode, or "" when there
     * is no list or no match; TextUtils.equals also accepts null codes.
     */
    private String getResponse(String returnCode) {
        if (responseList == null) {
            return "";
        }
        for (GalleryResponseBean response : responseList) {
            if (TextUtils.equals(response.getReturnCode(), returnCode)) {
                return response.getResponseText();
            }
        }
        return "";
    }

    /**
     * Gives "" when the bundle is null, otherwise whatever is stored under "handle_result".
     */
    private String getResultFromGalleryResult(Bundle bundle) {
        String result = "";
        if (bundle != null) {
            result = SecureIntentUtil.getBundleString(bundle, "handle_result");
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
        }
        return result;
    }

    private void processResultFromGallery(Bundle bundle) {
        // Ends the app-operation delay measurement before any check, so the timing is closed even
        // when the reply is empty or malformed.
        DelayReporter.getInstance().reportEnd(DelayReporter.DelayState.OPERATION_APP);
        String manualResult = getResultFromGalleryResult(bundle);
        VaLog.debug(TAG, "parseCallbackResult:manualResult={}", manualResult);
        if (TextUtils.isEmpty(manualResult)) {
            VaLog.debug(TAG, "result is empty");
            return;
        }
        try {
            JSONObject resultJson = new JSONObject(manualResult);
            String ttsAnswer = resultJson.optString(KEY_RESULT_TTS_RESPONSE);
            boolean isFinish = resultJson.optBoolean(KEY_RESULT_IS_FINISH);
            String errorType = resultJson.optString(KEY_ERROR_TYPE);
            // ttsAnswer only picks the branch; its text is never spoken. With {"isFinish":true},
            // an active float ball and no errorType, the float view opens and response "0" is
            // used. With {"isFinish":true,"ttsResponse":"x"}, response "1" is used. When isFinish
            // is false, nothing is said.
            if (TextUtils.isEmpty(ttsAnswer) && isFinish && VoiceSession.isFloatBallActive()) {
                startFloatView();
                displayAndSpeakRobotContent(getResponse(TextUtils.isEmpty(errorType) ? ERROR_TYPE_FOUND_RESULT : errorType));
            } else if (isFinish) {
                displayAndSpeakRobotContent(getResponse(TextUtils.isEmpty(errorType) ? ERROR_TYPE_NOT_FOUND : errorType));
            }
        } catch (JSONException e) {
            VaLog.error(TAG, "jsonException parseCallbackResult");
        }
    }

    @Override
    public void clear() {
        super.clear();
        if (galleryConnectionManager != null) {
            galleryConnectionManager.release();
        }
    }

    /**
     * process dm intent.
     *
     * @param payload dm payload.
     * @return dm ft状态码.
     */
    @Action(name = "Search", nameSpace = "Gallery")
    public int processGallerySearch(GallerySearch payload) {
        VaLog.info(TAG, "gallery search begin:");
        // The callback is registered before the payload is checked, so a call with missing params
        // still registers it.
        galleryConnectionManager.registerCallback();
        if (payload.getGalleryParams() == null) {
            VaLog.error(TAG, "dm send result is null");
            // 4 means the parameters were missing; 1 means the intent was sent.
            return 4;
        }
        // Stored before the intent goes out, so the reply can find the matching texts.
        responseList = payload.getResponses();
        Intent intent = new Intent();
        String params = payload.getGalleryParams().toString();
        // The params text is inserted without quotes: params {"q":"cat"} gives
        // {"cmd":{"q":"cat"}}. The result is valid JSON only if params is JSON text.
        String cmd = "{\"cmd\":" + params + "}";
        HivoiceToGalleryResult result = new HivoiceToGalleryResult();
        result.setCmd(params);
        intent.putExtra("recognition_domain", "gallery.search");
        intent.putExtra("recognition_result", cmd);
        galleryConnectionManager.sendIntent(intent);
        return 1;
    }
}
