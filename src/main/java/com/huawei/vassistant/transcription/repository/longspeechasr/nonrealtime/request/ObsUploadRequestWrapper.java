/*
 * Uploads one chunk of raw bytes to object storage, then reports the ETag the server returns. The
 * URL, HTTP method and header map come from a PartsResponseRectData bean. sendUpload stores the
 * bytes in a field before starting the asynchronous send. buildRequest, which the parent calls
 * later, reads the body from that field and not from the bean, so the field must be set before
 * each request is built. handleHttpResponse scans the reply headers case-insensitively for the
 * ETag and wraps its value in an ObsResponse.
 */
package com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime.request;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.transcription.common.BaseRequestBean;
import com.huawei.vassistant.transcription.common.BaseResponseBean;
import com.huawei.vassistant.transcription.common.OkHttpRequestWrapper;
import com.huawei.vassistant.transcription.common.ResponseCallback;
import com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime.bean.ObsResponse;
import com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime.bean.PartsResponseRectData;

import java.util.Locale;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Obs分片上传请求封装
 *
 */
public class ObsUploadRequestWrapper extends OkHttpRequestWrapper<BaseResponseBean> {
    private static final String TAG = "ObsUploadRequestWrapper";
    /**
     * Holds the bytes of the pending upload; sendUpload writes it and buildRequest reads it.
     */
    public byte[] uploadData;

    /**
     * 非实时上传obs接口
     *
     * @param baseRequestBean 请求参数
     * @param callback 请求结果回调
     * @param uploadData 上传数据
     */
    public void sendUpload(BaseRequestBean baseRequestBean, ResponseCallback<BaseResponseBean> callback,
        byte[] uploadData) {
        // Must come before the send, because the request body is taken from this field when the
        // parent builds the request.
        this.uploadData = uploadData;
        sendHttpRequestAsync(baseRequestBean, callback, false);
    }

    @Override
    public Request buildRequest(BaseRequestBean baseRequestBean) {
        VaLog.d(TAG, "buildRequest");
        // Any other bean type yields a null request rather than an exception.
        if (!(baseRequestBean instanceof PartsResponseRectData)) {
            VaLog.e(TAG, "wrong type");
            return null;
        }
        PartsResponseRectData data = (PartsResponseRectData)baseRequestBean;
        Request.Builder requestBuilder = new Request.Builder();
        Map<String, String> header = data.getHeaders();
        // Without a header map, no URL, method or body is set and a bare builder is built.
        if (header != null) {
            // A map without Content-Type falls back to application/octet-stream. For example,
            // {"Content-Type":"audio/ogg"} types the body as audio/ogg.
            String contentType = header.getOrDefault("Content-Type", "application/octet-stream");
            RequestBody requestBody = RequestBody.create(uploadData, MediaType.parse(contentType));
            // The method string is used as given by the bean, for example "PUT", with the raw
            // bytes as the body.
            requestBuilder.url(data.getUrl()).method(data.getMethod(), requestBody);
            // Every map entry, Content-Type included, becomes a request header, so the server
            // receives exactly the bean's header map.
            requestBuilder.headers(Headers.of(header));
        }
        return requestBuilder.build();
    }

    @Override
    public void doWssFirstRequest() {
        //上传obs无需建立wss
    }

    @Override
    public void handleHttpResponse(Response response, ResponseCallback<BaseResponseBean> callback) {
        // isSuccessful covers 200–299, and the extra check narrows success to 200 alone, so a 201
        // or 204 goes to onFail.
        if (response.isSuccessful() && response.code() == 200) {
            Headers headers = response.headers();
            VaLog.d(TAG, "request success, etag is: " + response.header("ETag"));
            // Names are lowercased with Locale.ROOT, so "ETag", "Etag" and "etag" all match. The
            // first match wins and its value is stored as the ObsResponse object URL.
            for (String name : headers.names()) {
                if (name.toLowerCase(Locale.ROOT).equals("etag")) {
                    VaLog.d(TAG, "etag is: " + headers.get(name));
                    ObsResponse obsResponse = new ObsResponse();
                    obsResponse.setObjectUrl(headers.get(name));
                    callback.onSuccess(obsResponse);
                    return;
                }
            }
            // A 200 reply without any ETag header still counts as a failure.
            callback.onFail();
        } else {
            VaLog.e(TAG, "obs failed with code: " + response.code());
            callback.onFail();
        }
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
