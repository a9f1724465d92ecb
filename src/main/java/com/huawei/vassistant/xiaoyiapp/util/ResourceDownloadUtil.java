/*
 * Downloads a resource over HTTP with ObsHttpClient and delivers the result to a callback whose
 * subtype decides how the body is read. downloadFileByUrl enqueues an asynchronous GET, and OkHttp
 * calls back on its own thread. There, processResponse wraps dispatchResponse so that a body read
 * error becomes onFailure. A PictureDownloadCallback receives the raw bytes and a
 * FileDownloadCallback receives the body parsed as a JSON object.
 */
package com.huawei.vassistant.xiaoyiapp.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.util.VaLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ResourceDownloadUtil {
    private static final String TAG = "ResourceDownloadUtil";

    public static void downloadFileByUrl(String fileUrl, ResourceDownloadCallback callback) {
        VaLog.debug(TAG, "downloadFileByUrl: {}", fileUrl);
        // An empty or null URL fails at once on the caller's thread, before any client setup.
        if (TextUtils.isEmpty(fileUrl)) {
            VaLog.debug(TAG, "url is null or empty");
            callback.onFailure();
            return;
        }
        // initClient is called before every enqueue. The Callback methods run later on OkHttp's
        // dispatcher thread, not on the caller's.
        ObsHttpClient.getInstance().initClient();
        ObsHttpClient.getInstance().enqueueGet(fileUrl, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException exception) {
                VaLog.debug(TAG, "download failed");
                callback.onFailure();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // processResponse catches the IOException itself, so onResponse never rethrows it
                // into OkHttp.
                processResponse(response, callback);
            }
        });
    }

    /**
     * An IOException from reading the body is reported through callback.onFailure.
     */
    public static void processResponse(Response response, ResourceDownloadCallback callback) {
        try {
            dispatchResponse(response, callback);
        } catch (IOException e) {
            VaLog.error(TAG, "read response body failed");
            callback.onFailure();
        }
    }

    public static void dispatchResponse(@NonNull Response response, ResourceDownloadCallback callback)
        throws IOException {
        // A successful result needs both a body and a successful status. Anything else closes the
        // body if one exists and then reports failure.
        if (response.body() != null && response.isSuccessful()) {
            if (callback instanceof PictureDownloadCallback) {
                VaLog.debug(TAG, "download resource is picture");
                // bytes() reads the whole body into memory before the callback sees it.
                byte[] bytesArray = response.body().bytes();
                PictureDownloadCallback callback1 = (PictureDownloadCallback) callback;
                callback1.onPictureResponse(bytesArray);
            } else if (callback instanceof FileDownloadCallback) {
                VaLog.debug(TAG, "download resource is file");
                // string() also reads the whole body. A body that is not a JSON object is reported
                // through onFailure instead of onFileResponse.
                String string = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    FileDownloadCallback callback1 = (FileDownloadCallback) callback;
                    callback1.onFileResponse(jsonObject);
                } catch (JSONException e) {
                    VaLog.error(TAG, "JSONException");
                    callback.onFailure();
                }
            } else {
                // For a callback of any other type, neither success nor failure is signalled.
                VaLog.debug(TAG, "exceptional callback class type");
            }
        } else {
            VaLog.debug(TAG, "response is empty or is failed");
            if (response.body() != null) {
                response.body().close();
            }
            callback.onFailure();
        }
    }

    /**
     * Base callback type. Its subtype chooses how dispatchResponse reads a successful body.
     */
    public interface ResourceDownloadCallback {
        /**
         * failed
         */
        void onFailure();
    }

    public interface PictureDownloadCallback extends ResourceDownloadCallback {
        /**
         * success
         *
         * @param response response
         */
        void onPictureResponse(byte[] response);
    }

    public interface FileDownloadCallback extends ResourceDownloadCallback {
        /**
         * success
         *
         * @param jsonResponse response
         */
        void onFileResponse(JSONObject jsonResponse);
    }
}
