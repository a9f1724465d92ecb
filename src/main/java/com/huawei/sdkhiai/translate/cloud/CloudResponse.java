package com.huawei.sdkhiai.translate.cloud;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.JsonParseException;
import com.huawei.sdkhiai.translate.bean.IDesTextBean;
import com.huawei.sdkhiai.translate.cloud.request.TTSRequest;
import com.huawei.sdkhiai.translate.cloud.request.TranslationRequest;
import com.huawei.sdkhiai.translate.cloud.response.CloudImageTranslationResponse;
import com.huawei.sdkhiai.translate.cloud.response.CloudImageTranslationResponseEvent;
import com.huawei.sdkhiai.translate.cloud.response.CloudTextTranslationResponse;
import com.huawei.sdkhiai.translate.cloud.response.CloudTextTranslationResponseEvent;
import com.huawei.sdkhiai.translate.cloud.response.DeleteDataResponse;
import com.huawei.sdkhiai.translate.cloud.response.EventPayload;
import com.huawei.sdkhiai.translate.cloud.response.LanguageSupportResponse;
import com.huawei.sdkhiai.translate.cloud.response.LanguageSupportResponseEvent;
import com.huawei.sdkhiai.translate.cloud.response.SupportResponse;
import com.huawei.sdkhiai.translate.cloud.response.TextLanguageDetectResponse;
import com.huawei.sdkhiai.translate.cloud.response.TextLanguageDetectResponseEvent;
import com.huawei.sdkhiai.translate.cloud.response.TranslationResponse;
import com.huawei.sdkhiai.translate.cloud.response.TranslationResult;
import com.huawei.sdkhiai.translate.service.http.MultipartParser;
import com.huawei.sdkhiai.translate.utils.GsonUtil;
import com.huawei.sdkhiai.translate.utils.SDKNmtLog;
import com.huawei.sdkhiai.translate2.DesTextBean;
import com.huawei.sdkhiai.translate2.DetectRequest;
import com.huawei.sdkhiai.translate2.DetectResponse;
import com.huawei.sdkhiai.translate2.ErrorCode;
import com.huawei.sdkhiai.translate2.ImageRequest;
import com.huawei.sdkhiai.translate2.ImageResponse;
import com.huawei.sdkhiai.translate2.TextTranslationRequest;
import com.huawei.sdkhiai.translate2.TextTranslationResponse;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

/**
 * 解析云侧应答：multipart应答中的json分段与音频分段，转成各引擎的应答对象。
 * 云侧结果码"0"为成功(200)，"3001"为批量部分成功(119)，其余为失败(103)。
 */
public class CloudResponse {
    private static final String TAG = "CloudResponse";

    private static final String CLOUD_SUCCESS = "0";

    private static final String CLOUD_PARTIAL_OK = "3001";

    private String responseBody;

    private byte[] audioData;

    private CloudResponse() {
    }

    private void parse(Response response) {
        new MultipartParser(new MultipartParser.IMultipartParserListener() {
            @Override
            public void onResponseBody(byte[] data, String messageId) {
                audioData = data;
            }

            @Override
            public void onResponseBody(String jsonData, String messageId) {
                responseBody = jsonData;
            }

            @Override
            public void onParseFailed(Response failedResponse, String messageId) {
                SDKNmtLog.err(TAG, "parse response failed");
                if (failedResponse != null) {
                    failedResponse.close();
                }
            }

            @Override
            public void onClose(String messageId) {
                SDKNmtLog.debug(TAG, "parse response closed");
            }
        }).parseResponse(response, "");
    }

    private static CloudResponse read(Response response) {
        CloudResponse cloudResponse = new CloudResponse();
        if (response != null) {
            cloudResponse.parse(response);
        }
        return cloudResponse;
    }

    private static <T> T fromJson(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GsonUtil.getGson().fromJson(json, clazz);
        } catch (JsonParseException e) {
            SDKNmtLog.err(TAG, "fromJson JsonParseException");
            return null;
        }
    }

    private static int mapErrorCode(String cloudErrorCode) {
        if (CLOUD_SUCCESS.equals(cloudErrorCode)) {
            return ErrorCode.ERROR_OK;
        }
        if (CLOUD_PARTIAL_OK.equals(cloudErrorCode)) {
            return ErrorCode.ERROR_BATCH_TRANSLATION_PARTIAL_OK;
        }
        return ErrorCode.ERROR_FAIL;
    }

    private static List<TranslationResult> getTranslationResults(CloudTextTranslationResponse cloudResponse) {
        List<TranslationResult> results = new ArrayList<>();
        if (cloudResponse.getEvent() == null) {
            return results;
        }
        for (CloudTextTranslationResponseEvent event : cloudResponse.getEvent()) {
            if (event == null || event.getPayload() == null || event.getPayload().getTranslationResult() == null) {
                continue;
            }
            results.addAll(event.getPayload().getTranslationResult());
        }
        return results;
    }

    /**
     * 文本翻译应答
     *
     * @param request 请求
     * @param response 云侧应答
     * @return 翻译结果
     */
    public static TranslationResponse getTextTranslationResponse(TranslationRequest request, Response response) {
        CloudTextTranslationResponse cloudResponse =
            fromJson(read(response).responseBody, CloudTextTranslationResponse.class);
        if (request == null || cloudResponse == null) {
            return TranslationResponse.createError(ErrorCode.ERROR_FAIL);
        }
        int errorCode = mapErrorCode(cloudResponse.getErrorCode());
        TranslationResponse translationResponse = TranslationResponse.createError(errorCode);
        translationResponse.setRequest(request);
        List<IDesTextBean> desTexts = new ArrayList<>();
        for (TranslationResult result : getTranslationResults(cloudResponse)) {
            IDesTextBean desTextBean = new IDesTextBean();
            desTextBean.setOriLanguage(result.getSrcLanguage());
            desTextBean.setDesLanguage(request.getDesLanguage());
            desTextBean.setDesText(result.getDst());
            desTexts.add(desTextBean);
        }
        translationResponse.setDesTexts(desTexts);
        return translationResponse;
    }

    /**
     * 文本翻译应答
     *
     * @param request 请求
     * @param response 云侧应答
     * @return 翻译结果
     */
    public static TextTranslationResponse getTextTranslationResponse(TextTranslationRequest request,
        Response response) {
        CloudTextTranslationResponse cloudResponse =
            fromJson(read(response).responseBody, CloudTextTranslationResponse.class);
        if (request == null || cloudResponse == null) {
            return new TextTranslationResponse(ErrorCode.ERROR_FAIL);
        }
        TextTranslationResponse translationResponse =
            new TextTranslationResponse(mapErrorCode(cloudResponse.getErrorCode()));
        translationResponse.setRequest(request);
        translationResponse.setDesLanguage(request.getDesLanguage());
        List<DesTextBean> desTexts = new ArrayList<>();
        for (TranslationResult result : getTranslationResults(cloudResponse)) {
            DesTextBean desTextBean = new DesTextBean();
            desTextBean.setOriLanguage(result.getSrcLanguage());
            desTextBean.setDesLanguage(request.getDesLanguage());
            desTextBean.setDesText(result.getDst());
            desTexts.add(desTextBean);
        }
        translationResponse.setDesTexts(desTexts);
        return translationResponse;
    }

    /**
     * 语种检测应答：取得分最高的语种
     *
     * @param request 请求
     * @param response 云侧应答
     * @return 检测结果
     */
    public static DetectResponse getTextLanguageDetectResponse(DetectRequest request, Response response) {
        TextLanguageDetectResponse cloudResponse =
            fromJson(read(response).responseBody, TextLanguageDetectResponse.class);
        if (request == null || cloudResponse == null) {
            return DetectResponse.createError(ErrorCode.ERROR_FAIL);
        }
        int errorCode = mapErrorCode(cloudResponse.getErrorCode());
        if (errorCode != ErrorCode.ERROR_OK) {
            return DetectResponse.createError(errorCode);
        }
        TextLanguageDetectResponseEvent.EventPayload.TranslationResult best = null;
        for (TextLanguageDetectResponseEvent.EventPayload.TranslationResult result
            : TextLanguageDetectResponseEvent.getTranslationResult(cloudResponse.getEvents())) {
            if (result != null && (best == null || result.getScore() > best.getScore())) {
                best = result;
            }
        }
        if (best == null) {
            return DetectResponse.createError(ErrorCode.ERROR_FAIL);
        }
        DetectResponse detectResponse = DetectResponse.createError(ErrorCode.ERROR_OK);
        detectResponse.setText(request.getText());
        detectResponse.setLanguage(best.getLanguage());
        return detectResponse;
    }

    /**
     * 播报应答中的音频
     *
     * @param request 请求
     * @param response 云侧应答
     * @return 音频，没有音频分段时为null
     */
    public static byte[] getTTSResponse(TTSRequest request, Response response) {
        if (request == null) {
            return null;
        }
        return read(response).audioData;
    }

    /**
     * 图片翻译应答
     *
     * @param request 请求
     * @param response 云侧应答
     * @return 图片翻译结果
     */
    public static ImageResponse getImageTranslationResponse(ImageRequest request, Response response) {
        CloudImageTranslationResponse cloudResponse =
            fromJson(read(response).responseBody, CloudImageTranslationResponse.class);
        if (request == null || cloudResponse == null || cloudResponse.getEvent() == null) {
            return new ImageResponse(ErrorCode.ERROR_FAIL);
        }
        CloudImageTranslationResponseEvent event = cloudResponse.getEvent();
        ImageResponse imageResponse = new ImageResponse(mapErrorCode(cloudResponse.getErrorCode()));
        List<ImageResponse.TextResult> textResults = new ArrayList<>();
        if (event.getTranslationResult() != null) {
            for (CloudImageTranslationResponseEvent.TextResult cloudResult : event.getTranslationResult()) {
                ImageResponse.TextResult textResult = new ImageResponse.TextResult();
                textResult.setBoundingBox(cloudResult.getBoundingBox());
                textResult.setLineCount(cloudResult.getLineCount());
                textResult.setOcrContent(cloudResult.getOcrContent());
                textResult.setTransContent(cloudResult.getTransContent());
                textResults.add(textResult);
            }
        }
        imageResponse.setResult(textResults);
        imageResponse.setImageResult(decodeBitmap(event.getImageResult()));
        return imageResponse;
    }

    private static Bitmap decodeBitmap(String base64Image) {
        if (TextUtils.isEmpty(base64Image)) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(base64Image, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            SDKNmtLog.err(TAG, "decodeBitmap IllegalArgumentException");
            return null;
        }
    }

    /**
     * 支持的语种
     *
     * @param response 云侧应答
     * @return 支持的语种
     */
    public static SupportResponse getLanguageSupport(Response response) {
        LanguageSupportResponse cloudResponse =
            fromJson(read(response).responseBody, LanguageSupportResponse.class);
        if (cloudResponse == null) {
            return SupportResponse.createError(ErrorCode.ERROR_FAIL);
        }
        int errorCode = mapErrorCode(cloudResponse.getErrorCode());
        if (errorCode != ErrorCode.ERROR_OK) {
            return SupportResponse.createError(errorCode);
        }
        List<String> languages = new ArrayList<>();
        for (EventPayload payload : LanguageSupportResponseEvent.getPayload(cloudResponse.getEvnets())) {
            if (payload.getLanguages() != null) {
                languages.addAll(payload.getLanguages());
            }
        }
        SupportResponse supportResponse = SupportResponse.createError(ErrorCode.ERROR_OK);
        supportResponse.setLanguages(languages);
        return supportResponse;
    }

    /**
     * 删除用户数据的结果码
     *
     * @param response 云侧应答
     * @return 结果码
     */
    public static int getDeleteErrorCode(Response response) {
        DeleteDataResponse cloudResponse = fromJson(read(response).responseBody, DeleteDataResponse.class);
        if (cloudResponse == null) {
            return ErrorCode.ERROR_FAIL;
        }
        return mapErrorCode(cloudResponse.getErrorCode());
    }
}
