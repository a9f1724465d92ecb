/*
 * Turns a cloud text-translation HTTP response into an ITranslationResponse. Each call to
 * getTextTranslationResponse makes a new instance. That instance's MultipartParser listener stores
 * the text part in mResponseBody and any binary part in mAudioDatas, and parseResponse then
 * returns mResponseBody. The JSON is sanitized, mapped with the shared Gson to
 * TextTranslationResponse, and its cloud error code is converted to a local code. Every
 * translation result of every event then becomes one IDesTextBean.
 */
package com.huawei.vassistant.porting.cloud;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.json.JsonSanitizer;
import com.huawei.hiai.pdk.utils.GsonUtil;
import com.huawei.vassistant.porting.base.IDesTextBean;
import com.huawei.vassistant.porting.base.ITranslationRequest;
import com.huawei.vassistant.porting.base.ITranslationResponse;
import com.huawei.vassistant.phonebase.util.VaLog;
import com.huawei.vassistant.porting.cloud.response.TextTranslationResponse;
import com.huawei.vassistant.porting.cloud.response.TextTranslationResponseEvent;
import com.huawei.vassistant.porting.service.http.MultipartParser;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

/**
 * cloud response工具类
 */
public class CloudResponse {
    public static final String TAG = "TranslationPorting_" + CloudResponse.class.getSimpleName();
    /**
     * Set by the listener's text callback; null until a text part is delivered.
     */
    public String mResponseBody;
    /**
     * Holds the binary part delivered by the listener's byte-array callback.
     */
    public byte[] mAudioDatas;

    /**
     * The callbacks only store values or log. onParseFailed leaves mResponseBody unchanged, so
     * parseResponse then returns what it held before, which is null on a fresh instance.
     */
    public final MultipartParser mMultiParser = new MultipartParser(new MultipartParser.MultipartParserListener() {
        @Override
        public void onResponseBody(String response, String requestCode) {
            VaLog.debug(TAG, "onResponseBody:result={}", response);
            mResponseBody = response;
        }

        @Override
        public void onResponseBody(byte[] multiPartBuffers, String requestCode) {
            VaLog.info(TAG, "onResponseBody audio data.");
            mAudioDatas = multiPartBuffers;
        }

        @Override
        public void onParseFailed(Response response, String errorMessage) {
            VaLog.error(TAG, "parseResponseFail");
            if (!response.isSuccessful()) {
                VaLog.error(TAG, "response is not success ");
            }
        }

        @Override
        public void onClose(String requestCode) {
            VaLog.info(TAG, "MultipartParser onClose");
        }
    });

    /**
     * 解析Response得出文本翻译的文本内容
     *
     * @param iTranslationRequest 文本翻译请求的Bean
     * @param response 云端返回的Response
     * @return 文本翻译的响应
     */
    public static ITranslationResponse getTextTranslationResponse(
        ITranslationRequest iTranslationRequest, Response response) {
        if (iTranslationRequest == null) {
            VaLog.error(TAG, "getTextTranslationResponse ITranslationRequest is null err.");
            return ITranslationResponse.createError(103);
        }
        // A new instance per call keeps one response's stored body out of the next parse.
        String responseBody = new CloudResponse().parseResponse(response);
        Gson gson = GsonUtil.getGson();
        TextTranslationResponse textTranslationResponse =
            gson.fromJson(JsonSanitizer.sanitize(responseBody), TextTranslationResponse.class);
        if (textTranslationResponse == null) {
            VaLog.error(TAG, "getTextTranslationResponse TextTranslationResponse is null err.");
            return ITranslationResponse.createError(103);
        }
        printfVendor(textTranslationResponse);
        // Maps the cloud error code: 0 becomes 200, 3001 becomes 119, and any other value, empty
        // or non-numeric, becomes 103. For example, "3001" parses to 3001, fails the first test,
        // matches the second and yields 119.
        int errCode;
        try {
            if (!TextUtils.isEmpty(textTranslationResponse.getErrorCode())
                && Integer.parseInt(textTranslationResponse.getErrorCode()) == 0) {
                errCode = 200;
            } else if (!TextUtils.isEmpty(textTranslationResponse.getErrorCode())
                && Integer.parseInt(textTranslationResponse.getErrorCode()) == 3001) {
                errCode = 119;
            } else {
                errCode = 103;
            }
        } catch (NumberFormatException ex) {
            VaLog.e(TAG, "getTextTranslationResponse::NumberFormatException");
            errCode = 103;
        }
        // Only 200 and 119 go on to build a result. Both fill in languages, the request and the
        // translated texts, with the chosen code passed to createError as the status.
        if (errCode != 200 && errCode != 119) {
            VaLog.error(TAG, "getTextTranslationResponse err: " + textTranslationResponse.getErrorCode());
            return ITranslationResponse.createError(103);
        }
        VaLog.info(TAG, "text translation error code: " + errCode);
        ITranslationResponse iTranslationResponse = ITranslationResponse.createError(errCode);
        iTranslationResponse.setOriLanguage(iTranslationRequest.getOriLanguage());
        iTranslationResponse.setRequest(iTranslationRequest);
        iTranslationResponse.setDesLanguage(iTranslationRequest.getDesLanguage());
        iTranslationResponse.setDesTexts(getDesTextBeans(textTranslationResponse.getEvent()));
        return iTranslationResponse;
    }

    /**
     * Logs the content provider of the first result of the first event only. It stops with an
     * error log at the first missing or empty level.
     */
    public static void printfVendor(TextTranslationResponse textTranslationResponse) {
        if (textTranslationResponse == null) {
            VaLog.error(TAG, "printfVendor input is null.");
            return;
        }
        List<TextTranslationResponseEvent> textTranslationResponseEvents =
            textTranslationResponse.getEvent();
        if (textTranslationResponseEvents == null || textTranslationResponseEvents.isEmpty()) {
            VaLog.error(TAG, "printfVendor no TextTranslationResponseEvent.");
            return;
        }
        TextTranslationResponseEvent textTranslationResponseEvent = textTranslationResponseEvents.get(0);
        TextTranslationResponseEvent.TextEventPayload textEventPayload = textTranslationResponseEvent.getPayload();
        if (textEventPayload == null) {
            VaLog.error(TAG, "printfVendor TextEventPayload is null.");
            return;
        }
        List<TextTranslationResponseEvent.TextEventPayload.TranslationResult> translationResults = textEventPayload.getTranslationResult();
        if (translationResults == null || translationResults.isEmpty()) {
            VaLog.error(TAG, "printfVendor no TranslationResult.");
            return;
        }
        TextTranslationResponseEvent.TextEventPayload.TranslationResult translationResult = translationResults.get(0);
        String contentProvider = translationResult.getContentProvider();
        VaLog.info(TAG, "printfVendor text translation ContentProvider is: " + contentProvider);
    }

    /**
     * Flattens results across all events in order, one IDesTextBean per result, holding its target
     * text and detected source language. A null list gives an empty list. An event with a null
     * payload or a null result list ends the scan early and returns the beans collected so far.
     */
    public static List<IDesTextBean> getDesTextBeans(
        List<TextTranslationResponseEvent> event) {
        List<IDesTextBean> iDesTextBeans = new ArrayList<>();
        if (event == null) {
            return iDesTextBeans;
        }
        for (TextTranslationResponseEvent textTranslationResponseEvent : event) {
            TextTranslationResponseEvent.TextEventPayload textEventPayload =
                textTranslationResponseEvent.getPayload();
            if (textEventPayload == null) {
                VaLog.error(TAG, "getDesTextBeans TextEventPayload is null err.");
                return iDesTextBeans;
            }
            List<TextTranslationResponseEvent.
                TextEventPayload.TranslationResult> translationResults =
                textEventPayload.getTranslationResult();
            if (translationResults == null) {
                VaLog.error(TAG, "getDesTextBeans TranslationResult is null err.");
                return iDesTextBeans;
            }
            for (TextTranslationResponseEvent.
                TextEventPayload.TranslationResult translationResult
                : translationResults) {
                String des = translationResult.getDst();
                String oriLan = translationResult.getSrcLanguage();
                IDesTextBean iDesTextBean = new IDesTextBean();
                iDesTextBean.setDesText(des);
                iDesTextBean.setOriLanguage(oriLan);
                iDesTextBeans.add(iDesTextBean);
            }
        }
        return iDesTextBeans;
    }

    /**
     * Delegates to mMultiParser and returns mResponseBody as it stands once parsing returns. A
     * null response yields an empty string.
     */
    private String parseResponse(Response response) {
        if (response == null) {
            VaLog.error(TAG, "parseResponse err. Input response is null");
            return "";
        }
        mMultiParser.parseResponse(response, TAG);
        return mResponseBody;
    }

}
